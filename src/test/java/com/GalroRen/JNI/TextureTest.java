/*
 * Checks the ways the engine gets image data: text drawn by BpSystemFontInit, and PNGs from
 * assets, the data folder or a byte buffer decoded by BitmapDataGet and GetBitmapFromPngBuffer. It
 * also covers raw pixels saved as PNG and resizing through BP_XPlus_ImageTool. A text texture
 * starts with a 12-byte header of three big-endian ints, while a decoded image puts its pixels
 * first and a 16-byte info block after them. The expected data comes from decoding the same images
 * directly with BitmapFactory.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.DalreTo.MainActivity.MainActivity;
import com.WeldeNo.ImageTool.BP_XPlus_ImageTool;
import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** Text and images become texture pixels, PNG files and resized PNGs. */
@RunWith(RobolectricTestRunner.class)
public class TextureTest {
    /**
     * These bytes fail to decode once ShadowBitmapFactory is told to reject invalid data.
     */
    private static final byte[] JUNK = "no image at all".getBytes();

    /**
     * Asks the engine to draw text into a texture of the given width, height and font size; every
     * call here passes the same values for the remaining arguments.
     */
    private static byte[] font(String text, int width, int height, float size) {
        return (byte[]) Game.call(Natives.class, "BpSystemFontInit", text, text.length(), width, height, 0, "font", size, 0f);
    }

    /** "format width height rowBytes" of the info block that follows the pixels. */
    private static String info(byte[] texture) {
        // ByteBuffer reads big-endian by default, which is the order the engine's ints are
        // expected in. The four ints start 16 bytes before the end.
        ByteBuffer b = ByteBuffer.wrap(texture);
        int at = texture.length - 16;
        return b.getInt(at) + " " + b.getInt(at + 4) + " " + b.getInt(at + 8) + " " + b.getInt(at + 12);
    }

    @Test
    public void textIsLaidOutBehindTheHeader() {
        Game.launch();
        byte[] texture = font("Score 100", 128, 32, 24f);
        ByteBuffer header = ByteBuffer.wrap(texture);
        // The header holds 1, then the width and the height, and the 128×32 pixels follow at 4
        // bytes each, so the length is 12 + 16384 = 16396.
        assertEquals("1 128 32", header.getInt(0) + " " + header.getInt(4) + " " + header.getInt(8));
        assertEquals(12 + 128 * 32 * 4, texture.length);
        // a requested width of 2048 is drawn 1024 wide
        assertEquals(1024, ByteBuffer.wrap(font("Score 100", 2048, 32, 24f)).getInt(4));
    }

    @Test
    public void imagesFromAssetsTheDataFolderAndBuffers() throws Exception {
        MainActivity game = Game.launch().get();
        byte[] asset = (byte[]) Game.call(Natives.class, "BitmapDataGet", "image_sample.png", 1);
        // An 8×8 image at 4 bytes per pixel has 32 bytes per row. Its 256 pixel bytes come first,
        // so Arrays.copyOf cuts them off for comparison with BitmapFactory's own decode.
        assertEquals("1 8 8 32", info(asset));
        byte[] png = (byte[]) Game.call(Natives.class, "BpFile_Asset_Load", "image_sample.png", 0, 0);
        ByteBuffer pixels = ByteBuffer.allocate(8 * 8 * 4);
        BitmapFactory.decodeByteArray(png, 0, png.length).copyPixelsToBuffer(pixels);
        assertArrayEquals(pixels.array(), Arrays.copyOf(asset, 8 * 8 * 4));

        // in a folder: BitmapIsValid also opens the bare name, which the host would create here
        File folder = new File(game.getExternalFilePath(), "image_t");
        folder.mkdirs();
        Files.write(new File(folder, "copy.png").toPath(), png);
        // The same PNG read through the data folder (called with 2 where the asset used 1), or
        // from a raw buffer, must give exactly the asset's texture, info block included.
        assertArrayEquals(asset, (byte[]) Game.call(Natives.class, "BitmapDataGet", "image_t/copy.png", 2));
        assertEquals(true, Game.call(Natives.class, "BitmapIsValid", "image_t/copy.png", 2));
        assertArrayEquals(asset, (byte[]) Game.call(Natives.class, "GetBitmapFromPngBuffer", png));

        // bytes that are no image: the broken-image icon stands in, and they are not valid
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The broken-image icon is 16×16, and at 4 bytes per pixel that gives 64 bytes per row.
        assertEquals("1 16 16 64", info((byte[]) Game.call(Natives.class, "GetBitmapFromPngBuffer", JUNK)));
        Files.write(new File(folder, "junk.png").toPath(), JUNK);
        assertEquals(false, Game.call(Natives.class, "BitmapIsValid", "image_t/junk.png", 2));
        // A missing file is not valid and loads as null.
        assertEquals(false, Game.call(Natives.class, "BitmapIsValid", "image_missing.png", 1));
        assertNull(Game.call(Natives.class, "BitmapDataGet", "image_missing.png", 1));
    }

    @Test
    public void rawPixelsAreSavedAsPng() {
        MainActivity game = Game.launch().get();
        File out = new File(game.getExternalFilePath(), "image_saved.png");
        // Two RGBA pixels, opaque white and then fully clear. getPixel returns ARGB ints, so they
        // read back as 0xFFFFFFFF and 0.
        byte[] whiteAndClear = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0};
        Game.call(Natives.class, "BpGraphicSavePngWithRawData", out.getPath(), whiteAndClear, 2, 1);
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(0xFFFFFFFF, saved.getPixel(0, 0));
        assertEquals(0, saved.getPixel(1, 0));
    }

    @Test
    public void imageToolResizesAndSavesThumbnails() throws Exception {
        MainActivity game = Game.launch().get();
        byte[] png = (byte[]) Game.call(Natives.class, "BpFile_Asset_Load", "image_sample.png", 0, 0);
        // The 4.5 by 2 target comes out as a 4×2 PNG, so the fractional width ends up as 4.
        byte[] resized = (byte[]) Game.call(BP_XPlus_ImageTool.class, "ResizeData", "thumbs", png, png.length, 4.5f, 2f);
        Bitmap small = BitmapFactory.decodeByteArray(resized, 0, resized.length);
        assertEquals("4x2", small.getWidth() + "x" + small.getHeight());

        // The thumbnail is only looked for with external storage reported as mounted, and it must
        // land in the XPlusThumb folder built below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(game.getExternalCacheDir(), "Android/data/" + game.getPackageName() + "/files/XPlusThumb");
        Game.call(BP_XPlus_ImageTool.class, "ResizePngDataSave", "unused", "image_thumb.png", png, png.length, 3f, 3f);
        Bitmap thumb = BitmapFactory.decodeFile(new File(folder, "image_thumb.png").getPath());
        assertEquals("3x3", thumb.getWidth() + "x" + thumb.getHeight());

        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Data that fails to decode must leave no file behind.
        Game.call(BP_XPlus_ImageTool.class, "ResizePngDataSave", "unused", "image_bad.png", JUNK, JUNK.length, 3f, 3f);
        assertFalse(new File(folder, "image_bad.png").exists());
    }
}
