/*
 * Loads images from URLs on background threads and keeps each result in a shared map of soft
 * references keyed by URL. A caller gets a cached drawable straight back; otherwise it gets null,
 * and the image later reaches its ImageCallback on the caller's thread through a Handler. If the
 * requested image cannot be loaded, a fixed placeholder image is tried instead.
 */
package com.ixvevio.hotel;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//加载网站上的图片
public class AsyncImageLoader 
{	
    // Loader threads write the cache while the main thread reads it.
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
 
    /**
     * Returns the cached drawable at once if one is still held; otherwise it returns null and
     * starts one thread per call, so two calls for the same uncached URL both download it.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) 
    {
        if (imageCache.containsKey(imageUrl)) 
       	{
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The garbage collector can clear a soft reference under memory pressure, so a key in
			// the map does not prove the image is still there, and it is then loaded again.
			if (softReference.get() != null) 
            {
	            return softReference.get();
	        }
        }
		
		// The Handler binds to the calling thread's Looper, so it must be created on a thread that
		// has one, such as the main thread, where the callback then runs.
		final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                callback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() 
       	{
            @Override
            public void run() 
            {
                Drawable drawable = loadImageFromUrl(imageUrl);
				// A null result is cached too, but get() then returns null, so the next request
				// tries the download again.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
	
	//加载图片
    protected Drawable loadImageFromUrl(String imageUrl) 
    {
		// Any failure on the requested URL falls back to the placeholder image; if that fails too,
		// null is returned.
		Drawable drawable=null;
		try (InputStream in = new URL(imageUrl).openStream())
		{
			drawable=Drawable.createFromStream(in, "src");
		}
		catch (Exception e)
		{	
			try (InputStream in = new URL("http://m.travelsite.example/img/noimg/noimg_100x60.jpg").openStream())
			{
				drawable=Drawable.createFromStream(in, "src");
			}
			catch (MalformedURLException e1) 
			{
			} 
			catch (IOException e1) 
			{
			}
		}
		return drawable;
    }

    public interface ImageCallback 
    {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
