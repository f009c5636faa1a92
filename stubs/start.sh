#!/usr/bin/env bash
# Starts the app against the stand-ins under Robolectric and prints what its screens show.
# Usage: bash stubs/start.sh [host port id password]   (default: the management server stand-in)
set -euo pipefail
cd "$(dirname "$0")/.."
args=()
[ $# -ge 1 ] && args+=("-Dlauncher.host=$1")
[ $# -ge 2 ] && args+=("-Dlauncher.port=$2")
[ $# -ge 3 ] && args+=("-Dlauncher.id=$3")
[ $# -ge 4 ] && args+=("-Dlauncher.password=$4")
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}"
