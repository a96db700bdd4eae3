#!/usr/bin/env bash
# Unzips each AAR that Maven copied to TARGET/aar-files into TARGET/aar/NAME and makes R for the
# app and every AAR with Debian's aapt, linked against Debian's framework-res.apk.
# Usage: build-android.sh TARGET   (Maven runs it in generate-sources)
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r"
res_args=() packages=()
for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$target/aar/$name"
    dir="$target/aar/$name"
    if [ -d "$dir/res" ]; then
        # aapt1 does not know the newer <id name="x"/> tag
        grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra" \
    -S "$base/src/main/res" "${res_args[@]}"
