#!/usr/bin/env bash
# Starts RoomHopper in its host, Robolectric, with the stand-in booking server on 127.0.0.1:8089:
# the launcher activity hands over to the home screen, whose texts are printed and whose picture
# is written to a PNG.
cd "$(dirname "$0")"
bash stubs/with-server.sh 8089 mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Droomhopper.server=http://127.0.0.1:8089
