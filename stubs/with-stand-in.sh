#!/usr/bin/env bash
# Runs a command with the UIDAI stand-in up: makes the keys where they are missing, starts
# stubs/UidaiServer.java, waits for its port, runs the command and stops the stand-in again.
#   bash stubs/with-stand-in.sh mvn -B verify
set -e
cd "$(dirname "$0")/.."
bash stubs/make-keys.sh
port=$(sed -n 's/^uidai.service.url=.*:\([0-9]*\).*/\1/p' src/main/resources/uidai-services.properties)
java stubs/UidaiServer.java > stubs/stand-in.log 2>&1 &
stand_in=$!
trap 'kill $stand_in 2>/dev/null || true' EXIT
for _ in $(seq 60); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  kill -0 $stand_in 2>/dev/null || { cat stubs/stand-in.log; exit 1; }
  sleep 1
done
"$@"
