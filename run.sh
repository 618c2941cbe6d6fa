#!/usr/bin/env bash
# Starts the game in MicroEmulator's window (needs a display: DISPLAY=:n, or xvfb-run ./run.sh).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/stubs:target/classes:$(cat target/classpath.txt)" org.microemu.app.Main Midlet
