#!/usr/bin/env bash
# Starts the stand-in booking server (stubs/BookingServer.java) on 127.0.0.1:PORT, runs the
# command that follows, and stops the server when the command ends.
# Usage: bash stubs/with-server.sh PORT command...
set -euo pipefail
port=$1; shift
here=$(cd "$(dirname "$0")" && pwd)
log=$(mktemp)
java "$here/BookingServer.java" "$port" > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
until grep -q listening "$log"; do
  kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.2
done
"$@"
