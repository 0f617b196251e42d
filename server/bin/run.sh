#!/bin/bash
# Starts the API key service on http://localhost:8081 from the exploded war in server/webapps/zohoapi
# (built by `mvn package`). The service reads its settings from ${server.home}/conf/ZohoAPI and its
# resources relative to this folder, so it runs from here with server.home = ..
cd "$(dirname "$0")" || exit 1
exec java -Dserver.home=.. -Dmail.sserver=127.0.0.1 -Djava.awt.headless=true \
  -jar ../lib/jetty-runner.jar --port 8081 --path / ../webapps/zohoapi
