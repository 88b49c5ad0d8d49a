#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to
# target/aar (main and test), puts their classes on the class paths, and links the app's
# resources with theirs through Debian's aapt into R.java (target/generated-sources/aapt)
# and target/aapt/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/aapt"
res=()
pkgs=()
for scope in main test; do
  for aar in "$t/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    # the test folder holds the main AARs too; only the test-only ones are taken from it
    [ "$scope" = test ] && [ -f "$t/aar/main/$name.aar" ] && continue
    dir="$t/aar/unpacked/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out="$t/classes"
    [ "$scope" = test ] && out="$t/test-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # aapt v1 does not read aapt2's short <id name="x"/>
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
      res+=(-S "$dir/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$t/generated-sources/aapt" -F "$t/aapt/resources.ap_"
