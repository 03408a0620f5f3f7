#!/bin/sh
# Starts FT4u Videoloader as its installer and launcher did: lays out the data folder
# $APPDATA/FT4u from installer/ and stubs/, asks the window to show (bin/startup), starts the
# stand-in web server on VIDEOFOLDER and the program with the JVM pointed at that server.
# Usage: ./ft4u.sh [VIDEOFOLDER]   (default: ~/Videos)
set -e
here=$(cd "$(dirname "$0")" && pwd)
export APPDATA="${APPDATA:-$HOME/.ft4u}"
export SystemDrive="${SystemDrive:-$HOME}"
data="$APPDATA/FT4u"
videos="${1:-$HOME/Videos}"

mkdir -p "$data/bin/convert" "$data/lib" "$data/Profiles" "$SystemDrive/FT4u-Downloads" "$videos"
cp -rn "$here/installer/." "$data/"
cp "$here/stubs/FT4uNet.exe" "$here/stubs/ffmpeg.dll" "$data/lib/"
touch "$data/bin/startup"

jar="$here/target/ft4u-videoloader-2.1.jar"
[ -f "$jar" ] || mvn -q -f "$here/pom.xml" -DskipTests package

# Port 80 where this user may bind it, so that FT4uNet's capture on port 80 sees the requests.
port=80
[ "$(id -u)" = 0 ] || port=8080
python3 "$here/stubs/portalserver.py" "$videos" "$port" &
server=$!
trap 'kill $server' EXIT INT TERM
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -jar "$jar"
