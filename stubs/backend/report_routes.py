"""Stand-in for the feedback host that takes the SDK's log reports (com.velreren.report.upload.*).

POST /feedback/form and /tracker/form take the url-encoded form (version, vendor, uuid, mac; the
tracker adds type). A form without a device id (uuid) is refused with code E00001; any other gets
code A00000, a new report id and its info. POST /feedback/upload and /tracker/upload take the gzip
body: the header (fields joined by &=fb=& or &=naja=&), then the *****X Begin*****...*****X End*****
sections. An upload whose header names no report id given here is refused with code E00002.
Accepted forms are stored under "report_forms", every upload (with the code answered) under
"report_uploads".
"""
import gzip, itertools, json, re
from urllib.parse import parse_qs

IDS = itertools.count(1)
SECTION = re.compile(r'\*{5,}(\w[\w ]*?) Begin\*{5,}\n?(.*?)\n?\*{5,}\1 End\*{5,}', re.S)
HEADER = {'feedback': ('&=fb=&', 0), 'tracker': ('&=naja=&', 1)}  # separator, index of the report id


def keep(req, kind, item):
    with req.lock:
        req.store.setdefault(kind, []).append(item)


def answer(code, **fields):
    return 200, json.dumps(dict(code=code, **fields))


def form(req):
    kind = req.match.group(1)
    fields = {k: v[0] for k, v in parse_qs(req.body.decode('utf-8'), keep_blank_values=True).items()}
    if not fields.get('uuid'):
        return answer('E00001', msg='no device id in the form')
    report_id = '%s-%d' % (kind, next(IDS))
    keep(req, 'report_forms', dict(fields, kind=kind, reportId=report_id))
    return answer('A00000', reportId=report_id, reportInfo='%s report %s opened' % (kind, report_id))


def upload(req):
    kind = req.match.group(1)
    text = gzip.decompress(req.body).decode('utf-8', 'replace')
    first = re.search(r'\*{5}', text)
    separator, index = HEADER[kind]
    header = text[:first.start() if first else len(text)].split(separator)
    report_id = header[index] if len(header) > index else None
    with req.lock:
        known = any(f['reportId'] == report_id for f in req.store.get('report_forms', []))
    code = 'A00000' if known else 'E00002'
    keep(req, 'report_uploads', {'kind': kind, 'code': code, 'reportId': report_id, 'header': header,
                                 'sections': {m.group(1): m.group(2) for m in SECTION.finditer(text)}})
    return answer(code, reportId=report_id) if known else answer(code, msg='unknown report id')


ROUTES = [
    ('POST', r'^/(feedback|tracker)/form$', form),
    ('POST', r'^/(feedback|tracker)/upload$', upload),
]
