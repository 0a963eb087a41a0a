#!/bin/sh
# Run by Maven: puts the AARs' classes into target/classes, makes R and target/res.apk.
set -e
cd target
mkdir -p aar r
for f in dependency/*.aar; do
  d=aar/${f#*/}
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
  pkgs=$pkgs:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  [ ! -d $d/res ] || res="$res -S $d/res"
done
find aar -path '*/res/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J r -F res.apk
javac -d classes $(find r -name R.java)
