"""TV API, VRS and passport endpoints of the backend stand-in (not the real services).

The SDK's API host formatter sends every request to this server with the service host it names as the first
path segment (http://127.0.0.1:PORT/data2.itv.tvstream.example/itv/albumInfo/...), so the routes below match the
path after it. They work from data.json: "albums" (one entry a video: album id qpId, video id tvQid, VRS id
vrsTvId, definitions [{vd, vid}], VIP flag isVip, cast, tags), "users" (passport accounts, with VIP info or not)
and "api" (settings). Device checks issue an authId that the data2 and m3u8 requests must then carry; logins
issue a cookie that the passport and VIP requests look up. Both are kept in the server's store, as are the play
records and favourites (per logged-in user, else per device id).
tv2 replies succeed with code "N000000", VRS and passport ones with "A00000".
"""
import hashlib, json, time, uuid
from urllib.parse import unquote_plus


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def reply(body):
    return 200, json.dumps(body, ensure_ascii=False)


def tv2_error(code, msg):
    return reply({'code': code, 'msg': msg})


# The album detail names its definitions (the VRS m3u8 gives their codes): code -> name.
VD_NAMES = {1: '300', 2: '600', 3: '1000', 4: '720p', 5: '1080p', 10: '4k', 11: '5m', 12: '8m', 21: '3d', 22: 'bdmv'}


def album_view(album):
    view = {k: v for k, v in album.items() if k not in ('definitions', 'cast', 'tags', 'vrsTvId')}
    view['vid'] = album['definitions'][0]['vid']
    view['vidl'] = [{'vd': VD_NAMES.get(d['vd'], str(d['vd'])), 'vid': d['vid']} for d in album['definitions']]
    return view


def find(req, **keys):
    for album in req.data['albums']:
        if any(album.get(k) == v for k, v in keys.items()):
            return album
    return None


def authorized(req, auth_id):
    with req.lock:
        return auth_id in req.store.get('authIds', [])


def device_check(req):
    key, device = req.match.group(1), req.match.group(2)
    auth_id = uuid.uuid4().hex
    with req.lock:
        req.store.setdefault('authIds', []).append(auth_id)
        req.store.setdefault('devices', []).append({'key': key, 'device': device})
    return reply({'code': 'N000000', 'msg': '', 'data': {
        'apiKey': md5('apikey' + key + device)[:16], 'authId': auth_id, 'hide': '', 'ip': '127.0.0.1', 'openCDN': '0'}})


def server_time(req):
    return reply({'t': int(time.time())})


def with_auth(handler, group=1):
    def checked(req):
        if not authorized(req, req.match.group(group)):
            return tv2_error('E000012', 'authId not valid')
        return handler(req)
    return checked


def album_info(req):
    album = find(req, tvQid=req.match.group(2), qpId=req.match.group(2))
    if album is None:
        return tv2_error('E000404', 'album not found')
    return reply({'code': 'N000000', 'msg': '', 'data': album_view(album)})


def play_check(req):
    if find(req, tvQid=req.match.group(2), vrsTvId=req.match.group(2)) is None:
        return tv2_error('E000404', 'album not found')
    return reply({'code': 'N000000', 'msg': ''})


def gray_switch(req):
    return reply({'code': 'N000000', 'msg': '', 'data': {'openCDN': req.data['api']['openCDN']}})


def vrs_to_qipu(req):
    album = find(req, vrsTvId=req.match.group(1))
    if album is None:
        return tv2_error('E000404', 'tv id not found')
    return reply({'code': 'N000000', 'msg': '', 'data': album['tvQid']})


# where page and page size stand among a list request's values (after the authId); a chart has one page
PAGING = {'chart': (None, 2), 'newHot': (1, 2), 'albumList': (1, 2), 'episodeList': (1, 2), 'figureSearch': (2, 3),
          'search': (1, 2)}


def album_list(req):
    """chart: /<authId>/<tag>/<type>/<size>; newHot, albumList: /<authId>/<tag or channel>/<page>/<size>;
    figureSearch: /<authId>/<person>/<tags>/<page>/<size> (with the channels of the hits); episodeList:
    /<authId>/<album id>/<page>/<size>; search: /<authId>/<keyword in the name>/<page>/<size>."""
    kind, args = req.match.group(1), [unquote_plus(a) for a in req.match.group(3).split('/')]
    albums = req.data['albums']
    if kind == 'figureSearch':
        hits = [a for a in albums if args[0] in a['cast']]
    elif kind == 'search':
        hits = [a for a in albums if args[0] in a['name']]
    elif kind == 'episodeList':
        hits = sorted((a for a in albums if a['qpId'] == args[0]), key=lambda a: a['order'])
    else:
        hits = [a for a in albums if args[0] in a['tags'] or args[0] == str(a['chnId'])]
    page_at, size_at = PAGING[kind]
    number = lambda at, default: int(args[at]) if at is not None and at < len(args) and args[at].isdigit() else default
    page, size = max(number(page_at, 1), 1), number(size_at, len(hits))
    shown = hits[(page - 1) * size:page * size] if size else []
    body = {'code': 'N000000', 'msg': '', 'total': len(hits), 'docs': str(len(hits)), 'data': [album_view(a) for a in shown]}
    if kind == 'figureSearch':
        body['chnList'] = [{'chnId': c} for c in sorted({a['chnId'] for a in hits})]
    return reply(body)


def m3u8(req):
    tv_id, vid = req.match.group(1), req.match.group(2)
    if not authorized(req, req.query.get('m', '')):
        return reply({'code': 'A00002', 'msg': 'authId not valid'})
    album = find(req, vrsTvId=tv_id, tvQid=tv_id)
    if album is None:
        return reply({'code': 'A00110', 'msg': 'video not found'})
    definition = next((d for d in album['definitions'] if d['vid'] == vid), None)
    if definition is None:
        return reply({'code': 'A00111', 'msg': 'no such definition'})
    base = 'http://%s/stream/%s/' % (req.headers.get('Host', '127.0.0.1'), album['tvQid'])
    return reply({'code': 'A00000', 'msg': '', 'data': {
        'm3u': base + definition['vid'] + '.m3u8', 'm3utx': base + definition['vid'] + '.m3u8',
        'vid': definition['vid'], 'vd': definition['vd'], 'head': album['head'], 'tail': album['tail'],
        'vidl': [{'vd': d['vd'], 'vid': d['vid'], 'm3utx': base + d['vid'] + '.m3u8'} for d in album['definitions']]}})


STREAM_SEGMENTS = 4


def stream(req):
    """The HLS stream at the URLs m3u8 gives: the playlist of a video's vid (STREAM_SEGMENTS segments of 10 s) and
    its segments, whose bytes are computed from the vid and the segment's index. A segment takes a quarter second,
    as over a network; a HEAD answers at once. An unknown vid is a 404."""
    tv_qid, vid, index = req.match.group(1), req.match.group(2), req.match.group(3)
    album = find(req, tvQid=tv_qid)
    if album is None or vid not in [d['vid'] for d in album['definitions']] or int(index or 0) >= STREAM_SEGMENTS:
        return 404, json.dumps({'code': 'E00404', 'msg': 'no such stream'})
    if index is None:
        lines = ['#EXTM3U', '#EXT-X-TARGETDURATION:10']
        for i in range(STREAM_SEGMENTS):
            lines += ['#EXTINF:10,', '%s/%d.ts' % (vid, i)]
        return 200, '\n'.join(lines + ['#EXT-X-ENDLIST', '']), {'Content-Type': 'application/vnd.apple.mpegurl'}
    if req.method == 'GET':
        time.sleep(0.25)
    size, digest = 4096 + 512 * int(index), hashlib.sha256(('%s/%s' % (vid, index)).encode('utf-8')).digest()
    return 200, (digest * (size // len(digest) + 1))[:size], {'Content-Type': 'video/mp2t'}


def user_view(user, cookie):
    return {'authcookie': cookie, 'userinfo': {'uid': user['uid'], 'nickname': user['nickname'],
                                               'user_name': user['account'], 'qiyi_vip': user['vip']}}


def login(req):
    account = req.query.get('account', '')
    user = next((u for u in req.data['users'] if u['account'] == account), None)
    if user is None:
        return reply({'code': 'P00107', 'msg': 'no such account'})
    cookie = md5('%s-%s' % (account, uuid.uuid4().hex))
    with req.lock:
        req.store.setdefault('logins', {})[cookie] = account
    return reply({'code': 'A00000', 'msg': '', 'data': user_view(user, cookie)})


def logged_in(req):
    with req.lock:
        account = req.store.get('logins', {}).get(req.query.get('authcookie', ''))
    return next((u for u in req.data['users'] if u['account'] == account), None)


def user_info(req):
    user = logged_in(req)
    if user is None:
        return reply({'code': 'A00005', 'msg': 'not logged in'})
    return reply({'code': 'A00000', 'msg': '', 'data': user_view(user, req.query['authcookie'])})


def logout(req):
    with req.lock:
        req.store.get('logins', {}).pop(req.query.get('authcookie', ''), None)
    return reply({'code': 'A00000', 'msg': ''})


def keepalive(req):
    if req.match.group(1) == 'keepalive':
        with req.lock:
            req.store.setdefault('keepalives', []).append(req.query)
    return reply({'code': 'A00000', 'msg': '', 'data': {'interval': req.data['api']['keepaliveInterval']}})


def secure_check_vip(req):
    user = logged_in(req)
    if user is None:
        return reply({'code': 'A00005', 'msg': 'not logged in'})
    if not user['vip']:
        return reply({'code': 'Q00301', 'msg': 'not a VIP'})
    data = json.dumps({'uid': user['uid'], 'vipType': user['vip']['vipType']})
    return reply({'code': 'A00000', 'msg': '', 'data': data, 'sign': md5(data + req.data['api']['agentType'])})


def auth_vip_video(req):
    album = find(req, vrsTvId=req.query.get('tvId'), tvQid=req.query.get('tvId'))
    if album is None:
        return reply({'code': 'A00110', 'msg': 'video not found'})
    user = logged_in(req)
    if album['isVip'] != '1' or (user is not None and user['vip']):
        return reply({'code': 'A00000', 'msg': '', 'prv': '0'})
    return reply({'code': 'A00000', 'msg': '', 'prv': '1', 'watchType': '1', 'previewTime': '6'})


def package_content(req):
    album = find(req, qpId=req.query.get('aid'), tvQid=req.query.get('aid'))
    if album is None:
        return reply({'code': 'A00110', 'msg': 'album not found'})
    return reply({'code': 'A00000', 'msg': '', 'platinum': album['isVip']})


def history_owner(req):
    user = logged_in(req)
    return 'user:' + user['account'] if user else 'device:' + (req.query.get('ckey') or req.query.get('qyid', ''))


def keep_first(req, kind, item):
    """Puts item first in the owner's list of kind in the store, in place of an earlier one of its album."""
    owner = history_owner(req)
    with req.lock:
        items = req.store.setdefault(kind, {}).setdefault(owner, [])
        items[:] = [i for i in items if i['qpId'] != item['qpId']]
        items.insert(0, item)


def owned(req, kind):
    """The owner's list of kind in the store, the page the query asks for (default 1, of 20) and its items."""
    owner = history_owner(req)
    with req.lock:
        items = list(req.store.get(kind, {}).get(owner, []))
    page, size = int(req.query.get('page') or 1), int(req.query.get('size') or 20)
    return items, page, items[(page - 1) * size:page * size]


def history_upload(req):
    album = find(req, tvQid=req.query.get('tvId'), vrsTvId=req.query.get('tvId'))
    if album is None:
        return reply({'code': 'A00110', 'msg': 'video not found'})
    keep_first(req, 'history', {'qpId': album['qpId'], 'tvId': album['tvQid'], 'name': album['name'],
                                'time': req.query.get('time', '0')})
    return reply({'code': 'A00000', 'msg': ''})


def history_list(req):
    if req.match.group(1) == 'userList' and logged_in(req) is None:
        return reply({'code': 'A00005', 'msg': 'not logged in'})
    records, page, shown = owned(req, 'history')
    if req.match.group(1) == 'userList':
        return reply({'code': 'A00000', 'msg': '', 'data': {'total': len(records), 'pageNum': page, 'records': shown}})
    return reply({'code': 'A00000', 'msg': '', 'data': shown})


def collect_add(req):
    album = find(req, qpId=req.query.get('qpId'), tvQid=req.query.get('tvId'))
    if album is None:
        return reply({'code': 'A00110', 'msg': 'album not found'})
    keep_first(req, 'collect', {'qpId': album['qpId'], 'name': album['name']})
    return reply({'code': 'A00000', 'msg': ''})


def collect_list(req):
    albums, page, shown = owned(req, 'collect')
    return reply({'code': 'A00000', 'msg': '', 'data': {'cnt': len(albums), 'data': shown}})


ROUTES = [
    ('*', r'/itv/devRegister/([^/]*)/([^/?]*)', device_check),
    ('*', r'^/data2\.itv\.[^/]*/t$', server_time),
    ('*', r'/itv/albumInfo/([^/]*)/([^/?]*)$', with_auth(album_info)),
    ('*', r'/itv/playCheck/([^/]*)/([^/?]*)$', with_auth(play_check)),
    ('*', r'/itv/vrsToQipu/([^/?]*)$', vrs_to_qipu),
    ('*', r'/itv/(?:grayTest|grayCheck)/([^/]*)/', with_auth(gray_switch)),
    ('*', r'/itv/(chart|newHot|albumList|figureSearch|episodeList|search)/([^/]*)/(.*)$', with_auth(album_list, 2)),
    ('*', r'/tmts/([^/]*)/([^/]*)/', m3u8),
    ('*', r'/stream/([^/]*)/([^/.]*)(?:\.m3u8|/(\d+)\.ts)$', stream),
    ('*', r'/user/(sub|third)_login\.action$', login),
    ('*', r'/user/info\.action$', user_info),
    ('*', r'/user/logout\.action$', logout),
    ('*', r'/(keepalive|keepalive_interval)\.action$', keepalive),
    ('*', r'/secure_check_vip\.action$', secure_check_vip),
    ('*', r'/services/ck\.action$', auth_vip_video),
    ('*', r'/package/content\.action$', package_content),
    ('*', r'/apis/rc/upload\.action$', history_upload),
    ('*', r'/apis/rc/(list|userList)\.action$', history_list),
    ('*', r'/apis/collect/add\.action$', collect_add),
    ('*', r'/apis/collect/list\.action$', collect_list),
]
