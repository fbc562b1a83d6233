#!/bin/bash
# Stops the parse-server that start.sh started (PostgreSQL is left running).
cd "$(dirname "$0")"
if [ -f parse-server.pid ]; then
  PID=$(cat parse-server.pid)
  kill "$PID" 2>/dev/null
  for _ in $(seq 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
  rm -f parse-server.pid
fi
