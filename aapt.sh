#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes (and bundled jars) into
# target/classes, its res for aapt. Then Debian's aapt makes R for the app and every AAR,
# and the resource package that Robolectric reads (target/resources.ap_).
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" src/main/res
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        touch "$d/.done"
    fi
    # androidx AARs (Flexbox's androidx.core) bring only classes: their resources repeat the
    # support library's with other formats, which aapt refuses.
    case "$d" in */androidx.*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    ${extra:+--extra-packages "$extra"} $([ -d src/main/assets ] && echo -A src/main/assets) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
