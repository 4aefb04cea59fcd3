/*
 * Wraps a native decoder that reads protected content, either from a file opened by path or from a
 * stream set up with an initialisation vector. Each constructor call runs native init and creates
 * a native peer. Callers then open, read or seek, and close. finalize closes the decoder and
 * releases the native peer when the object is collected.
 */
package com.lantalia.playready;

public class Decoder {
	private long mNativeInstance = 0;
	private int mType = 0;

	private static final int TYPE_ENVELOPE = 1;
	private static final int TYPE_ATOMIC = 2;

	private native static final void _native_init();
	private native void _native_setup();
	private native void _native_release();

	private native void _openFile(final String filePath) throws DrmException;
	private native void _close();
	private native void _openIv(final byte[] IV);
	private native void _changeIv(final byte[] IV);
	private native int _read(final byte[] buffer, final int offset, final int length);
	private native int _readByteBuffer(final java.nio.ByteBuffer directBuffer, final int offset, final int length);
	private native long _seek(final long offset, final int seekMode);
	private native long _getSize();

	
	/**
	 * _native_init runs on every construction, before the per-object setup.
	 */
	public Decoder()
	{
		_native_init();
		_native_setup();
	}

	public void open(final String filePath) throws DrmException
	{
		_openFile(filePath);
	}


	public void open(final byte[] IV)
	{
		_openIv(IV);
	}

	
	public void close()
	{
		_close();
	}


	public void changeInitialVector(final byte[] IV)
	{
		_changeIv(IV);
	}
	
	public int read()
	{
		byte[] b = new byte[1];
		int cnt = read(b, 0, b.length);
		if (cnt == 0)
			return -1;
		else
			return cnt;
	}

	public int read(byte[] buffer) 
	{
		if (buffer == null)
			throw new NullPointerException("the parameter is null");
	
		return read(buffer, 0, buffer.length);
	}
	
	/**
	 * The byte count comes from native code. Only a null buffer is checked here; offset and length
	 * go through unchecked.
	 */
	public int read(final byte[] buffer, final int offset, final int length)
	{
		if (buffer == null)
			throw new NullPointerException("the parameter is null");
		
		return _read(buffer, offset, length);
	}



	public int read(final java.nio.ByteBuffer directBuffer)
	{
		// Reads into the remaining space, starting at the current position.
		return read(directBuffer, directBuffer.position(), directBuffer.remaining());
	}
	
	/**
	 * The offset and length are passed to native code as they are, and the buffer's position is
	 * not moved here.
	 */
	public int read(final java.nio.ByteBuffer directBuffer, final int offset, final int length)
	{
		if (directBuffer == null)
			throw new NullPointerException("the parameter is null");
		return _readByteBuffer(directBuffer, offset, length);
	}
	

	/**
	 * Converts the mode to its native code through value().
	 */
	public long seek(long offset, SeekMode seekMode) 
	{
		return _seek(offset, seekMode.value());
	}

	public long getSize()
	{
		return _getSize();
	}
	
	/**
	 * Returns false only when opening throws DrmException; other exceptions propagate. A
	 * successful open is closed right away.
	 */
	public static boolean isPlayReadyContent(final String path) {
		boolean isPlayReadyContent = true;
		try {
			Decoder decoder = new Decoder();
			decoder.open(path);
			decoder.close();
		} catch (DrmException e) {
			isPlayReadyContent = false;
		}
		return isPlayReadyContent;
	}

	/**
	 * Closes the decoder before releasing the native peer when the object is collected.
	 */
	@Override
	public void finalize()
	{
		close();
		_native_release();
	}

	/**
	 * The constants map to the native codes 0, 1 and 2 that are passed to _seek.
	 */
	public enum SeekMode
	{
		BEGIN(0x00),
		CURRENT(0x01),
		END(0x02),
		;   

		private final int nativeValue;
		SeekMode(int value)
		{
			nativeValue = value;
		}

		final int value()
		{
			return nativeValue;
		}
	}
}
