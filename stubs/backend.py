#!/usr/bin/env python3
"""Stand-in for the app's backend: remote config, latest version, sign-in and account.

GET /config, /version: {"code": 0, "data": <config.json, version.json of the data folder>}.
POST /login (nick): {"code": 0, "data": uid}, one account a nick, in memory, never VIP.
GET /account?uid=: the account as protobuf AccountInfo (src/main/protobuf/pb_data.proto).

Usage: python3 stubs/backend.py [port, 8765] [data folder, stubs/data]"""
import json
import os
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
accounts = {}


def varint(n):
    out = b''
    while True:
        byte, n = n & 0x7F, n >> 7
        out += bytes([byte | (0x80 if n else 0)])
        if not n:
            return out


def field(number, value):
    if isinstance(value, str):
        data = value.encode()
        return varint(number << 3 | 2) + varint(len(data)) + data
    return varint(number << 3) + varint(value)


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def ok(self, data):
        self.reply(200, json.dumps({'code': 0, 'data': data}, ensure_ascii=False).encode())

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        name = url.path.strip('/')
        if name in ('config', 'version'):
            path = os.path.join(DATA, name + '.json')
            if not os.path.exists(path):
                return self.reply(404, b'{}')
            with open(path, encoding='utf-8') as f:
                return self.ok(json.load(f))
        account = accounts.get(dict(urllib.parse.parse_qsl(url.query)).get('uid'))
        if name == 'account' and account:
            body = (field(1, account['nick']) + field(2, account['num']) + field(3, account['avatar'])
                    + field(4, account['registerTime']))
            return self.reply(200, body, 'application/x-protobuf')
        self.reply(404, b'{}')

    def do_POST(self):
        length = int(self.headers.get('Content-Length', 0))
        form = dict(urllib.parse.parse_qsl(self.rfile.read(length).decode()))
        nick = form.get('nick', '').strip()
        if self.path.strip('/') != 'login' or not nick:
            return self.reply(400, b'{"code": 1}')
        uid = next((k for k, a in accounts.items() if a['nick'] == nick), None)
        if uid is None:
            uid = str(len(accounts) + 1)
            accounts[uid] = {'nick': nick, 'num': str(10000000 + len(accounts)), 'avatar': '',
                             'registerTime': int(time.time() * 1000)}
        self.ok(uid)


if __name__ == '__main__':
    print(f'backend stand-in on 127.0.0.1:{PORT}, data {DATA}', flush=True)
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
