package com.briravo.chipism.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Native graphics, so that Canvas really scales and draws the logo into the pixels (the legacy
// mode, Robolectric's default, does not).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EncodingUtilsTest {

    @Test
    public void qrCodeWithLogoDecodesToItsContent() throws Exception {
        // Like QrcodeActivity's share link, with Chinese text so the UTF-8 encoding counts.
        String content = "http://download-server.example/apk/BriraVo_Chipism.apk?handleType=2"
                + "&shareInfoId=8a9e2f1c4b7d&userId=10086&token=3f2b7c9d1e8a4b6c&name=客厅的灯";
        Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xffff0000);

        Bitmap qr = EncodingUtils.createQRCode(content, 460, 460, logo);

        assertEquals(460, qr.getWidth());
        assertEquals(460, qr.getHeight());
        // The logo, a fifth of the width (92 px), covers the middle.
        assertEquals(0xffff0000, qr.getPixel(230, 230));
        assertEquals(0xffff0000, qr.getPixel(230 - 40, 230 + 40));
        assertNotEquals(0xffff0000, qr.getPixel(230 - 55, 230));

        int[] pixels = new int[460 * 460];
        qr.getPixels(pixels, 0, 460, 0, 0, 460, 460);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(460, 460, pixels))), hints);

        assertEquals(content, result.getText());
        assertEquals("H", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }
}
