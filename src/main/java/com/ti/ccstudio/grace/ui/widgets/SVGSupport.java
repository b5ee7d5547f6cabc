package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.eclipse.core.runtime.IPath;

/**
 * This class provides support for caching converted
 * PNG files from SVG files. The cache is stored in the
 * imagesCache folder of the plug-in's state location.
 * In this directory a serializable cache.dat file is created to store a map of
 * cached images. This cache will create and reuse PNG files using the
 * Batik PNG transcoder. 
 */
public class SVGSupport {
	
	/**
	 * Loaded from cache.dat on the first conversion.
	 */
	static ImageCache imageCache;
	
	/**
	 * For internal use only. The ImageCache class maintains 
	 * a map of cached SVG images to PNG files.
	 */
	static private class ImageCache implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * For internal use only. The ImageCacheItem
		 * tracks a SVG image and its equivalent PNG
		 * image (if it has been converted at all). 
		 */
		static private class ImageCacheItem 
			implements Serializable {
			
			private static final long serialVersionUID = 1L;
			
			private String cachedFilename;
			private long lastModifiedTime;
			private int width;
			private int height;

			File toFile() {
				IPath path = getImageCacheFolder();
				return path.append(cachedFilename).toFile();
			}

			boolean needsUpdate(long lastModifiedTime, int width, int height) {
				// An entry is reused only if the time stamp and size all match; another size
				// re-renders the same PNG, so each SVG keeps one PNG at its latest size.
				if (width == this.width && height == this.height
						&& lastModifiedTime == this.lastModifiedTime) {
					return false;
				}
				return true;
			}
			
			void update(long lastModifiedTime, int width, int height) {
				this.lastModifiedTime = lastModifiedTime;
				this.width = width;
				this.height = height;
			}
		}

		HashMap<File, ImageCacheItem> imageMap = null;
		/**
		 * Serialized with the map, so generated names keep counting across sessions.
		 */
		long uniqueIndex = 0;

		ImageCache() {
			imageMap = new HashMap<File, ImageCacheItem>();
		}

		private static IPath getImageCacheFolder() {
			GraceUIPlugin plugin = GraceUIPlugin.getDefault();

			IPath path = plugin.getStateLocation();

			path = path.append("imagesCache");
			File cacheLocation = path.toFile();
			if (!cacheLocation.exists()) {
				cacheLocation.mkdir();
			}

			return path;
		}

		private static ImageCache create() {
			ImageCache cache = null;

			try {
				IPath path = getImageCacheFolder();
				path = path.append("cache.dat");

				File cacheFilename = path.toFile();
				if (cacheFilename.exists()) {

					// Any failure reading or casting the file leaves cache null, and an empty
					// cache is used.
					try (FileInputStream fis = new FileInputStream(cacheFilename);
							ObjectInputStream in = new ObjectInputStream(fis)) {

						cache = (ImageCache) in.readObject();
					}
				}
			} catch (Exception e) {

			}

			if (cache == null) {
				cache = new ImageCache();
			}
			return cache;
		}

		private void save() {
			try {
				IPath path = getImageCacheFolder();
				path = path.append("cache.dat");

				File cacheFilename = path.toFile();

				try (FileOutputStream fos = new FileOutputStream(cacheFilename);
						ObjectOutputStream out = new ObjectOutputStream(fos)) {

					// The whole map is rewritten after each conversion. Write errors are ignored and
					// only cost a re-render next session.
					out.writeObject(this);
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Get a file handle for a PNG converted from the given SVG
		 * 
		 * @param svgFile
		 *            The SVG file to convert
		 * @param width
		 *            The width of the output file in pixels
		 * @param height
		 *            The height of the output file in pixels
		 * @return File handle to a PNG file generated from the specified SVG
		 *         file
		 */
		File get(File svgFile, int width, int height) {

			try {
				ImageCacheItem cachedFile = imageMap.get(svgFile);

				if (cachedFile == null) {
					cachedFile = new ImageCacheItem();

					IPath path = getImageCacheFolder();
					path = path.append(svgFile.getName());

					path = path.removeFileExtension();
					path = path.addFileExtension("png");

					File pngFilename = path.toFile();
					// A name already on disk, such as a second icon.svg from another folder, gets
					// imageN.png instead, for example image0.png.
					if (pngFilename.exists()) {
						// Skips generated names that a cached PNG already holds.
						do {
							cachedFile.cachedFilename = "image"
									+ (uniqueIndex++) + ".png";
						} while (cachedFile.toFile().exists());
					}
					else {
						cachedFile.cachedFilename = pngFilename.getName();
					}
					
					imageMap.put(svgFile, cachedFile);
				}

				long lastModifiedTime = svgFile.lastModified();

				File pngFile = cachedFile.toFile();
				
				// Also re-renders when the PNG was deleted behind the cache's back.
				if (cachedFile.needsUpdate(lastModifiedTime, width, height)
						|| !pngFile.exists()) {

					PNGTranscoder transcoder = new PNGTranscoder();

					String svgURI = svgFile.toURI().toString();
					TranscoderInput input = new TranscoderInput(svgURI);
					
					
					// Closed also when the transcoder fails.
					try (OutputStream oStream = new FileOutputStream(pngFile.getPath())) {
					
						TranscoderOutput output = new TranscoderOutput(oStream);
					
						transcoder.addTranscodingHint(PNGTranscoder.KEY_HEIGHT,
								new Float(height));
						transcoder.addTranscodingHint(PNGTranscoder.KEY_WIDTH,
								new Float(width));

						transcoder.transcode(input, output);
					
						oStream.flush();
					}
					
					// Recorded only after a successful transcode, so a failure is retried on the
					// next call.
					cachedFile.update(lastModifiedTime, width, height);
					save();
				}

				return cachedFile.toFile();
			} catch (RuntimeException e) {
				// On any error we just return null
			} catch (Exception e) {
				// On any error we just return null
			}
			// Any failure yields null.
			return null;
		}
	}

	/** Returns true if an SVG to PNG conversion is needed */
	public static boolean needsSVG(File file, int width, int height) {
		// A zero width or height, or a suffix other than lower-case ".svg", returns the file
		// unconverted.
		if (width == 0 || height == 0) {
			return false;
		}

		if (file.getPath().endsWith(".svg")) {
			return true;
		}
		return false;
	}

	/**
	 * Generate a PNG from a given SVG file
	 * 
	 * @param file
	 *            The file to convert to a PNG. If no conversion is needed this
	 *            file is returned
	 * @param width
	 *            The width of the resulting PNG image
	 * @param height
	 *            The height of the resulting PNG image
	 * @return A file handle to a PNG image associated with the given SVG file
	 *         or null if the conversion fails
	 */
	public static File convertSVGtoPNG(File file, int width, int height) {

		if (!needsSVG(file, width, height)) {
			return file;
		}

		try {
			if (imageCache == null) {
				imageCache = ImageCache.create();
			}

			return imageCache.get(file, width, height);
		} catch (Exception e) {
			return null;
		}
	}
}
