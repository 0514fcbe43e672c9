#!/usr/bin/env bash
# Builds the app and runs all its tests, with the stand-in booking server on 127.0.0.1:8089.
cd "$(dirname "$0")"
bash stubs/with-server.sh 8089 mvn -B test -Droomhopper.server=http://127.0.0.1:8089
