"""Backend stand-in routes of the SDK plugin upgrade: serves the plugin files that an upgrade's
VersionInfo points at, from stubs/backend/sdk_plugins/ (GET /sdk/plugin/<file name>)."""
import os

PLUGINS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'sdk_plugins')


def plugin_file(req):
    path = os.path.join(PLUGINS, os.path.basename(req.match.group(1)))
    if not os.path.isfile(path):
        return 404, '{"code": "E00404", "msg": "no such plugin file"}'
    with open(path, 'rb') as f:
        return 200, f.read(), {'Content-Type': 'application/octet-stream'}


ROUTES = [('GET', r'^/sdk/plugin/([^/]+)$', plugin_file)]
