"""Player routes of the backend stand-in: the pingback host's /b, whose GETs are kept in the store under
"pingbacks" (their query, as sent), so the player's pingbacks are counted instead of answered 404; and the codec
white list's /api/codecconfig, which answers a device (model, cpufamily, cpufreq, cpucount, manufacture, ramsize,
sdk_init, gpufamily) with the "codecconfig" entry of data.json for its model (else the "*" entry) and keeps each query
under "codecconfig"; a query that lacks the CPU or model values gets code E00001. GET / answers 200: the network
check of the player (NetWorkManager) probes public sites, which tests reach through the JVM's HTTP proxy setting
(http.proxyHost/http.proxyPort = this server), so the device counts as online without leaving this machine."""
import json


def pingback(req):
    with req.lock:
        req.store.setdefault('pingbacks', []).append(req.query)
    return 200, ''


def codec_config(req):
    with req.lock:
        req.store.setdefault('codecconfig', []).append(req.query)
    if any(not req.query.get(k) for k in ('model', 'cpufamily', 'cpucount', 'sdk_init')):
        return 200, json.dumps({'code': 'E00001', 'msg': 'device values missing'})
    entries = req.data['codecconfig']
    entry = next((e for e in entries if e['model'] == req.query['model']), None) or \
        next(e for e in entries if e['model'] == '*')
    return 200, json.dumps({'code': 'A00000', 'result': {k: v for k, v in entry.items() if k != 'model'}})


def online(req):
    return 200, ''


ROUTES = [('GET', r'^/b$', pingback), ('GET', r'^/api/codecconfig$', codec_config), ('GET', r'^/?$', online)]
