#!/usr/bin/env bash
# Sample data, not the project's own code: a sample update folder for the update host
# replacement (HostServer serves HOSTS_DIR/banben.app.example/...) and a sample install for
# each updater to update. Each version step is one zip holding a file and a change.properties.
# Usage: sample-update.sh HOSTS_DIR INSTALL_DIR
set -euo pipefail
hosts=$1
install=$2
host=$hosts/banben.app.example
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
mkdir -p "$host/new" "$host/hx"

# step ZIP FILE CONTENT CHANGE-LINE...
step() {
    local zipf=$1 file=$2 content=$3
    shift 3
    rm -rf "$work/z"
    mkdir -p "$work/z/$(dirname "$file")"
    printf '%s\n' "$content" > "$work/z/$file"
    printf '%s\n' "$@" > "$work/z/change.properties"
    jar --create --no-manifest --file "$zipf" -C "$work/z" .
}

# 009 org.renleza.ctrol.StartUpdate, 1.8.28 -> 1.8.30 (server base http://banben.app.example/new/)
step "$host/new/1.8.29.zip" chat.jar 'chat 1.8.29' executeMkdir1=logs executeDelete1=old.txt
step "$host/new/1.8.30.zip" notes.txt 'notes 1.8.30' notes.txt=doc/notes.txt 'executeMove1=readme.txt>logs/readme.txt'
# 005 com.renravan.hxupdate.Update, 1.8.31 -> 1.8.33 (server base http://banben.app.example/hx/)
step "$host/hx/1.8.32.zip" conf/app.txt 'app 1.8.32' executeMkdir1=logs executeDelete1=old.txt
step "$host/hx/1.8.33.zip" conf/notes.txt 'notes 1.8.33' 'executeMove1=readme.txt>logs/readme.txt'

for d in renleza hxupdate; do
    mkdir -p "$install/$d"
    echo old > "$install/$d/old.txt"
    echo readme > "$install/$d/readme.txt"
done
mkdir -p "$install/renleza/program/myou"
