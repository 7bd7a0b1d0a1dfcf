#!/usr/bin/env python3
"""Stand-in for the uvponline server, the server the real program (UitslagenUploadJob)
uploads a run's results to over XML-RPC. It is not that server: it only does what the
upload needs, with the Python 3 standard library.

Start:  python3 stubs/uvponline/server.py --port 8765
Serves sbn_uitslagen_upload_ws(username, password, season, xml) at
/uvponlineConnector/index.php/xmlrpc_server. Users and passwords: users.json beside this
file (--users). What it receives is kept as ontvangen/<runid>.xml (--ontvangen).
"""
import argparse
import json
import os
import xml.etree.ElementTree as ET
from xmlrpc.client import Fault
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

HIER = os.path.dirname(os.path.abspath(__file__))
NS = "{http://pelnerix/deelnemers/xsd}"
PAD = "/uvponlineConnector/index.php/xmlrpc_server"


def maak_upload(users, ontvangen):
    def sbn_uitslagen_upload_ws(username, password, season, xml):
        if username not in users:
            raise Fault(1, "Username is onbekend")
        if users[username] != password:
            raise Fault(2, "Password is onjuist")
        root = ET.fromstring(xml)
        rundatum = root.findtext(NS + "rundatum") or ""  # dd-MM-yyyy
        runid = os.path.basename(root.findtext(NS + "runid") or "")
        if root.tag != NS + "survivalrun" or not runid or rundatum[-4:] != str(season):
            raise Fault(3, "Gegevens wedstrijd onbekend")
        os.makedirs(ontvangen, exist_ok=True)
        with open(os.path.join(ontvangen, runid + ".xml"), "w", encoding="utf-8") as f:
            f.write(xml)
        deelnemers = root.findall(NS + "deelnemers/" + NS + "deelnemer")
        gefinisht = [d for d in deelnemers if d.find(NS + "finish") is not None]
        antwoord = "Uitslagen %s (%s) ontvangen: %d deelnemers, %d gefinisht" % (
            root.findtext(NS + "naam"), rundatum, len(deelnemers), len(gefinisht))
        print(antwoord, flush=True)
        return antwoord
    return sbn_uitslagen_upload_ws


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the uvponline server")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--users", default=os.path.join(HIER, "users.json"))
    parser.add_argument("--ontvangen", default=os.path.join(HIER, "ontvangen"))
    args = parser.parse_args()
    with open(args.users, encoding="utf-8") as f:
        users = json.load(f)

    class Handler(SimpleXMLRPCRequestHandler):
        rpc_paths = (PAD,)

    server = SimpleXMLRPCServer(("localhost", args.port), requestHandler=Handler)
    server.register_function(maak_upload(users, args.ontvangen), "sbn_uitslagen_upload_ws")
    print("uvponline stand-in op http://localhost:%d%s" % (args.port, PAD), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
