#!/bin/bash
# Run by the pom in generate-sources: unpacks the aars (classes into target/classes),
# makes R and the resource package with Debian's aapt, builds libAppSecret.so with gcc.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/native
RES_ARGS=() PKGS=()
for aar in $T/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar-unpacked/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		# old aapt knows no <id> tag
		[ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
	fi
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		RES_ARGS+=(-S "$dir/res")
		PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
	${EXTRA:+--extra-packages "$EXTRA"} "${ASSETS[@]}" -I $FRAMEWORK \
	-J $T/generated-sources/r -F $T/zhelitou.ap_
if ls src/main/jni/*.c >/dev/null 2>&1; then
	JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
	gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" src/main/jni/*.c -o $T/native/libAppSecret.so
fi
