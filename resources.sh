#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the libraries copied to target/aar (their classes into
# target/classes), then builds the resource apk and every package's R class with Debian's aapt.
set -e
cd target
rm -rf gen lib && mkdir -p gen lib classes
res=() packages=()
for file in aar/*; do
  if [ "${file##*.}" = jar ]; then unzip -qqo "$file" -x META-INF/MANIFEST.MF -d classes; continue; fi
  dir=lib/$(basename "$file" .aar)
  unzip -qqo "$file" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -x META-INF/MANIFEST.MF -d classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  [ -d "$dir/res" ] || continue
  # aapt 1 knows neither the short form of an id nor the attribute android:lStar.
  sed -i -e 's/<id name=/<item type="id" name=/' -e '/"android:lStar"/d' "$dir"/res/values/values.xml 2>/dev/null || true
  res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A ../src/main/assets -J gen -F resources.apk
# The app's own R.java is in src/main/java.
rm gen/co/alsario/dough/R.java
