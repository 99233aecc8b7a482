"""Player routes of the backend stand-in: the pingback host's /b, whose GETs are kept in the store under
"pingbacks" (their query, as sent), so the player's pingbacks are counted instead of answered 404."""


def pingback(req):
    with req.lock:
        req.store.setdefault('pingbacks', []).append(req.query)
    return 200, ''


ROUTES = [('GET', r'^/b$', pingback)]
