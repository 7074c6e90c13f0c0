#!/usr/bin/env bash
# Starts the app in its host here, Robolectric: the shop API and chat stand-ins on loopback, then the
# launcher screen as on a fresh install. It prints the texts of the screen reached and, where
# Robolectric's native graphics load (x86_64), writes its picture to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dgraphics.mode=$mode
