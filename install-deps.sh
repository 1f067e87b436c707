#!/usr/bin/env bash
# Installs what a fresh machine lacks for the build: Debian's aapt and the framework resources
# that aapt links against. Quiet, and only when missing.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq >/dev/null
  apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
