#!/usr/bin/env bash
# Starts a MariaDB server on 127.0.0.1 (port $MARIADB_PORT, default 3306; data in $MARIADB_DIR,
# default /tmp/dbsync-mariadb) and creates what the sync and RMI server needs, as set in
# src/main/resources/config/dbsync.properties: the databases dbsync_source (stands for the
# platform's SQL Server database) and dbsync_target (the MySQL database), the account
# dbsync/dbsync and both schemas. Installs mariadb-server first if it is missing. A server that
# this script started before is reused; running it again changes nothing.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
dir=${MARIADB_DIR:-/tmp/dbsync-mariadb}
port=${MARIADB_PORT:-3306}
sock=$dir/mysqld.sock
export PATH="$PATH:/usr/sbin:/usr/local/sbin"

if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
server=$(command -v mariadbd || command -v mysqld)
installer=$(command -v mariadb-install-db || command -v mysql_install_db)
client=$(command -v mariadb || command -v mysql)
admin=$(command -v mariadb-admin || command -v mysqladmin)
user=$(id -un)

if ! "$admin" --socket="$sock" -u"$user" ping >/dev/null 2>&1; then
  if [ ! -d "$dir/data/mysql" ]; then
    mkdir -p "$dir/data"
    "$installer" --no-defaults --user="$user" --datadir="$dir/data" >"$dir/install.log" 2>&1 \
      || { cat "$dir/install.log" >&2; exit 1; }
  fi
  setsid "$server" --no-defaults --user="$user" --datadir="$dir/data" --socket="$sock" --port="$port" \
    --bind-address=127.0.0.1 --skip-name-resolve --pid-file="$dir/mysqld.pid" --log-error="$dir/error.log" \
    --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci </dev/null >/dev/null 2>&1 &
  for _ in $(seq 60); do
    "$admin" --socket="$sock" -u"$user" ping >/dev/null 2>&1 && break
    sleep 1
  done
  "$admin" --socket="$sock" -u"$user" ping >/dev/null 2>&1 || { cat "$dir/error.log" >&2; exit 1; }
fi

sql() { "$client" --socket="$sock" -u"$user" "$@"; }
sql <<'SQL'
CREATE DATABASE IF NOT EXISTS dbsync_source CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS dbsync_target CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'dbsync'@'127.0.0.1' IDENTIFIED BY 'dbsync';
CREATE USER IF NOT EXISTS 'dbsync'@'localhost' IDENTIFIED BY 'dbsync';
GRANT ALL ON dbsync_source.* TO 'dbsync'@'127.0.0.1', 'dbsync'@'localhost';
GRANT ALL ON dbsync_target.* TO 'dbsync'@'127.0.0.1', 'dbsync'@'localhost';
SQL
sql dbsync_source <"$base/src/main/resources/sql/source.sql"
sql dbsync_target <"$base/src/main/resources/sql/target.sql"
echo "MariaDB is up on 127.0.0.1:$port (socket $sock)"
