#!/bin/bash
# Starts the app's Parse backend on this machine: Debian's PostgreSQL 15 cluster, the
# role and database named in config.json, then parse-server on 127.0.0.1:1337/parse.
# Safe to run again: returns at once when the server already answers.
set -euo pipefail
cd "$(dirname "$0")"

HEALTH=http://127.0.0.1:1337/parse/health
healthy() { curl -fsS "$HEALTH" 2>/dev/null | grep -q '"ok"'; }
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi; }
sql() { (cd / && as_postgres psql -p 5432 -v ON_ERROR_STOP=1 -qtAc "$1"); }

if healthy; then echo "parse-server is up: $HEALTH"; exit 0; fi

pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
pg_isready -q -h 127.0.0.1 -p 5432 || { echo "PostgreSQL 15 (main) did not start" >&2; exit 1; }

read -r DB_USER DB_PASS DB_NAME < <(node -e '
  const u = new URL(require("./config.json").databaseURI);
  console.log(u.username, u.password, u.pathname.slice(1));')
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = '$DB_USER'")" = 1 ] ||
  sql "CREATE ROLE \"$DB_USER\" LOGIN PASSWORD '$DB_PASS'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'")" = 1 ] ||
  sql "CREATE DATABASE \"$DB_NAME\" OWNER \"$DB_USER\""

[ -d node_modules ] || npm ci --no-audit --no-fund

if ! { [ -f parse-server.pid ] && kill -0 "$(cat parse-server.pid)" 2>/dev/null; }; then
  nohup node_modules/.bin/parse-server config.json >parse-server.log 2>&1 &
  echo $! >parse-server.pid
fi
for _ in $(seq 60); do
  if healthy; then echo "parse-server is up: $HEALTH"; exit 0; fi
  kill -0 "$(cat parse-server.pid)" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not answer at $HEALTH; see server/parse-server.log:" >&2
tail -n 20 parse-server.log >&2
exit 1
