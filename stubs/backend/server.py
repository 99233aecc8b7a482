#!/usr/bin/env python3
"""Stand-in for the SDK's backend hosts (TV API, VRS, passport, pingback, ad mixer, feedback, codec config).

A small HTTP server on 127.0.0.1 that does the real work from data.json beside it. It is not the real service:
each area of the SDK registers the endpoints it calls in a module of its own here, named *_routes.py, with
    ROUTES = [(method, path_regex, handler), ...]
where handler(request) returns (status, body) or (status, body, headers) and request has .method, .path, .query
(dict of first values), .headers, .body (bytes), .match (the regex match), .data (data.json) and .store (what the
server keeps: pingbacks, uploads, logins, ...). GET /_store shows the store as JSON (tests read it) and
POST /_reset empties it.
Usage: server.py [port]   (default 18765, or $BACKEND_PORT)
"""
import glob, importlib.util, json, os, re, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
STORE = {}
LOCK = threading.Lock()
ROUTES = []
for path in sorted(glob.glob(os.path.join(HERE, '*_routes.py'))):
    spec = importlib.util.spec_from_file_location(os.path.basename(path)[:-3], path)
    module = importlib.util.module_from_spec(spec)
    spec.loader.exec_module(module)
    ROUTES += [(m, re.compile(p), h) for m, p, h in module.ROUTES]


class Request:
    pass


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: ' + (fmt % args) + '\n')

    def handle_any(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        req = Request()
        req.method, req.path, req.headers = self.command, url.path, self.headers
        req.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        req.raw_query = url.query
        req.body = self.rfile.read(length) if length else b''
        req.data, req.store, req.lock = DATA, STORE, LOCK
        if req.path == '/_store':
            with LOCK:
                return self.reply(200, json.dumps(STORE))
        if req.path == '/_reset':
            with LOCK:
                STORE.clear()
            return self.reply(200, '{}')
        for method, pattern, handler in ROUTES:
            match = pattern.search(req.path)
            if match and method in (req.method, '*'):
                req.match = match
                return self.reply(*handler(req))
        self.reply(404, json.dumps({'code': 'E00404', 'msg': 'no such endpoint: ' + req.path}))

    def reply(self, status, body, headers=None):
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(status)
        for name, value in (headers or {'Content-Type': 'application/json; charset=utf-8'}).items():
            self.send_header(name, value)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    do_GET = do_HEAD = do_POST = do_PUT = do_DELETE = handle_any


def remember(req, kind, item):
    """Keeps item under kind in the store, for the tests to read through /_store."""
    with req.lock:
        req.store.setdefault(kind, []).append(item)


if __name__ == '__main__':
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get('BACKEND_PORT', 18765))
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
