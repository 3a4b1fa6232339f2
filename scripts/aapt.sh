#!/bin/bash
# Unpacks each AAR (classes.jar into target/classes, res/ for aapt) and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK="$1"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
	name=$(basename "$aar" .aar)
	d=$T/aar/$name
	mkdir -p "$d"
	unzip -qo "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		ARGS+=(-S "$d/res")
		PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
	-A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
# the app keeps its own Manifest.java (its permission constants)
rm -f $T/generated-sources/r/com/jalsaria/cosmetics/Manifest.java
