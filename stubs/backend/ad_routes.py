"""Ad routes of the backend stand-in (not the real ad services): the ad mixer, its tracking pings and the ad
pingback host, working from the "ads" key of data.json.

GET /mixer (mixer.cupid.<ad domain>/mixer?a=<device>&b=<tv id>&h=<album>&k=<channel>&...) answers the pre-roll slot
of the channel's ads ("prerolls": channel, orderItemId, duration in s, creative file) with a new video event id, the
creative served from /ads/ and impression tracking URLs back at this server; a request without device or tv id gets
an empty reply, a channel with no ads no slots. GET /adtrack keeps each tracking ping under "adTracking";
POST /adPingBacks (msg2.video.<ad domain>) keeps each report, URL-decoded, under "adPingBacks"; every mixer request is
kept under "adRequests".
"""
import json, time, uuid
from urllib.parse import parse_qs


def remember(req, kind, item):
    with req.lock:
        req.store.setdefault(kind, []).append(item)


def mixer(req):
    remember(req, 'adRequests', req.query)
    if not req.query.get('a') or not req.query.get('b'):
        return 200, ''
    here = 'http://127.0.0.1:%s' % req.headers.get('Host', '').rpartition(':')[2]
    event = uuid.uuid4().hex
    ads = [a for a in req.data['ads']['prerolls'] if str(a['channel']) == req.query.get('k')]
    items = [{'order': i + 1, 'orderItemId': a['orderItemId'], 'duration': a['duration'], 'creativeType': 'video',
              'creativeUrl': '%s/ads/%s' % (here, a['creative']),
              'impressionTracking': {
                  'thirdPartyTracking': ['%s/adtrack?p=third&i=%s&e=%s' % (here, a['orderItemId'], event)],
                  'cupidTracking': ['%s/adtrack?p=cupid&i=%s&e=%s&b=%d' % (here, a['orderItemId'], event, time.time())]}}
             for i, a in enumerate(ads)]
    slots = [{'type': 0, 'startTime': 0, 'duration': sum(a['duration'] for a in ads), 'adZoneId': 'preroll',
              'ads': items}] if items else []
    return 200, json.dumps({'videoEventId': event, 'slots': slots})


def track(req):
    remember(req, 'adTracking', req.query)
    return 200, ''


def ad_pingbacks(req):
    report = parse_qs(req.body.decode('utf-8')).get('adPingBacks', [''])[0]
    remember(req, 'adPingBacks', json.loads(report) if report else None)
    return 200, ''


ROUTES = [
    ('GET', r'^/mixer$', mixer),
    ('GET', r'^/adtrack$', track),
    ('POST', r'^/adPingBacks$', ad_pingbacks),
]
