#!/bin/bash
# Starts the API key service on http://localhost:8081 from the exploded war in server/webapps/zohoapi
# (built by `mvn package`). The service reads its settings from ${server.home}/conf/ZohoAPI and its
# resources relative to this folder, so it runs from here with server.home = ..
# Beside it, and stopped with it: the outside-services stand-in on 127.0.0.1:8089 (payment store,
# invoices, accounts ticket, CRM, partner registration) and GreenMail's SMTP on 127.0.0.1:25 (the mail
# it receives is read through its API on 127.0.0.1:8080).
cd "$(dirname "$0")" || exit 1
java -cp "../webapps/zohoapi/WEB-INF/classes:../webapps/zohoapi/WEB-INF/lib/*" com.adventnet.outside.OutsideServices &
OUTSIDE=$!
java -Dgreenmail.setup.smtp -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8080 -jar ../lib/greenmail-standalone.jar &
MAIL=$!
java -Dserver.home=.. -Dmail.sserver=127.0.0.1 -Djava.awt.headless=true \
  -jar ../lib/jetty-runner.jar --port 8081 --path / ../webapps/zohoapi &
SERVICE=$!
trap 'kill $SERVICE $OUTSIDE $MAIL 2>/dev/null' EXIT
trap 'exit 130' INT TERM
wait $SERVICE
