/*
 * Downloads a shop photo from url, decodes it into a bitmap and stores it on the activity. It then
 * posts 1003 so the handler shows the photo. Any exception during download or decoding is logged,
 * and then no message is posted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.viafly.restaurant.ui.ShopInforActivity;

public class ShopPicLoader implements Runnable {
    final ShopInforActivity activity;
    final String url;

    public ShopPicLoader(ShopInforActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            byte[] picBuffer = RestaurantUtil.downloadBytes(this.url);
            Bitmap bmp = BitmapFactory.decodeByteArray(picBuffer, 0, picBuffer.length);
            // Stored before the message is sent so the handler reads the new bitmap.
            // decodeByteArray returns null for bytes it cannot decode, and the handler skips a
            // null bitmap.
            ShopInforActivity.setShopPic(activity, bmp);
            ShopInforActivity.getHandler(activity).sendEmptyMessage(
                    1003);
            AppLogger.d("Restaurant_ShopInforActivity",
                    "--------->> get shop pic success!");
        } catch (Exception e) {
            AppLogger.e("Restaurant_ShopInforActivity", e.toString());
        }
    }
}
