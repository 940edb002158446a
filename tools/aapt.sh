#!/bin/bash
# Run by exec-maven-plugin in generate-sources (see pom.xml), from the project directory.
# maven-dependency-plugin has copied every AAR dependency to target/aar (it cannot unpack .aar
# itself: "No such archiver: 'aar'"). This script unpacks them, puts their classes.jar (and
# libs/*.jar) into target/classes, and runs Debian's aapt on the app's and the libraries'
# resources. Out come R.java for com.xd.chat and for every library package in
# target/generated-sources/r, and the compiled resources in target/resources.ap_, which Robolectric
# reads through src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
A=target/aar
GEN=target/generated-sources/r
mkdir -p target/classes "$GEN"
for f in "$A"/*.aar; do d="${f%.aar}"; rm -rf "$d"; unzip -qo "$f" -d "$d"; done
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do unzip -qo "$j" -d target/classes; done
# The libraries' resources were written for aapt2. Rewrite the three things aapt v1 rejects:
#   <id name="x"/>                                   ->  <item type="id" name="x"/>
#   <attr format="..." name="android:x"/> (styleable) ->  <attr name="android:x"/>
#   "@id/x" in a layout above the view that adds it   ->  "@+id/x"
sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$A"/*/res/values*/*.xml
sed -i 's#"@id/#"@+id/#g' "$A"/*/res/layout*/*.xml
# Every library package gets its own R class, with the same ids as com.xd.chat.R.
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$A"/*/AndroidManifest.xml | sort -u | paste -sd: -)
libres=(); for r in "$A"/*/res; do libres+=(-S "$r"); done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
# When two -S directories define the same resource the first wins, so the app's come first.
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F target/resources.ap_
