#!/usr/bin/env python3
"""Stand-in for the app's config server and content servers (neither can be had here).

Listens on 127.0.0.1 only and answers from content.json beside it:
  config/v2/get-config, api/v1/get-new-backup-config
      -> {"hosts": {<host name>: <this server's base URL>}} for every host name the app asks for
  get-previous-content-by-cat-id, get-content-and-subcat-ids-by-cat-id,
  get-content-id-and-subcat-ids-by-cat-id, get-next-content-by-cat-id   (id, max_content_id)
      -> the category's items below max_content_id, highest id first, at most 10
  get-content-by-product-ids-array, get-content-by-product-ids-array-v2  (id_array, e.g. "[3, 7]")
      -> the items with those ids
Category quotes answer as {"id", "description", "updated_at"}, home quotes as
{"id", "option_a", "option_question", "updated_at"}, id lists as {"id"}.
Usage: python3 stubs/content_server.py [port]   (default 8089)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HOST_NAMES = ["host_healthsolution_hq", "host_healthsolution", "translater_host", "translater_host_v9"]
PAGE_SIZE = 10

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "content.json"), encoding="utf-8") as f:
    ITEMS = json.load(f)["items"]


def category_quote(item):
    return {"id": item["id"], "description": item["hindi"], "updated_at": item["updated_at"]}


def home_quote(item):
    return {"id": item["id"], "option_a": item["hindi"], "option_question": item["english"],
            "updated_at": item["updated_at"]}


def content_id(item):
    return {"id": item["id"]}


def page_below(params):
    category = int(params.get("id", "0"))
    max_id = int(params.get("max_content_id", "0"))
    found = [i for i in ITEMS if i["category"] == category and i["id"] < max_id]
    return sorted(found, key=lambda i: i["id"], reverse=True)[:PAGE_SIZE]


def by_ids(params):
    wanted = {int(v) for v in params.get("id_array", "").strip("[] ").split(",") if v.strip()}
    return [i for i in ITEMS if i["id"] in wanted]


ROUTES = {
    "get-previous-content-by-cat-id": (page_below, category_quote),
    "get-content-and-subcat-ids-by-cat-id": (page_below, content_id),
    "get-content-id-and-subcat-ids-by-cat-id": (page_below, content_id),
    "get-next-content-by-cat-id": (page_below, home_quote),
    "get-content-by-product-ids-array": (by_ids, category_quote),
    "get-content-by-product-ids-array-v2": (by_ids, home_quote),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.strip("/")
        if path in ("config/v2/get-config", "api/v1/get-new-backup-config"):
            base = "http://127.0.0.1:%d/" % self.server.server_address[1]
            return self.answer(200, {"hosts": {name: base for name in HOST_NAMES}})
        route = ROUTES.get(path)
        if route is None:
            return self.answer(404, {"error": "no route " + path})
        select, shape = route
        try:
            return self.answer(200, [shape(i) for i in select(params)])
        except ValueError as e:
            return self.answer(400, {"error": str(e)})

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("content server on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
