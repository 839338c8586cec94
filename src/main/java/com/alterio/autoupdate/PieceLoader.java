/*
 * A worker thread that takes Pieces from a list shared with other loaders. It fetches each piece's
 * remaining bytes with an HTTP Range request and writes them into the output file at the piece's
 * offset, moving pos forward as it goes. The Downloader supplies the URL, the file, and the pause,
 * stop and done state, and it tracks which loaders are idle. While idle loaders exist, a busy
 * loader splits its piece and hands the second half to the list. The list's monitor guards taking
 * and adding pieces and wakes waiting loaders; this object's monitor is used for pausing.
 */
package com.alterio.autoupdate;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PieceLoader extends Thread
{
	private BufferedInputStream in;
	private RandomAccessFile out;
	private AtomicBoolean isRunning = new AtomicBoolean(true);
	private byte[] buff = new byte[8192];
	private Downloader dl;

	private List<Piece> tasks;

	private long readBytes;
	private long timeUsed;

	public PieceLoader(Downloader dl, List<Piece> tasks)
	{
		this.dl = dl;
		this.tasks = tasks;
	}

	public long getReadBytes()
	{
		return readBytes;
	}

	public long getSpeed()
	{
		// Bytes per millisecond, counting only time spent in the read-and-write loop; 0 until such
		// time is recorded.
		return timeUsed > 0 ? (readBytes / timeUsed) : 0;
	}

	public long getTimeUsed()
	{
		return timeUsed;
	}

	public void run()
	{
		Piece piece;

		while(!dl.isOk() == true)
		{
			// A paused loader sleeps here until toContinue wakes it.
			synchronized(this)
			{
				if(dl.isPaused() == true)
				{
					try
					{
						wait();
					}
					catch(InterruptedException e)
					{
					}
				}
			}

			if(isRunning.get() == false || dl.isStopped() == true)
			{
				break;
			}

			synchronized(tasks)
			{
				// With nothing queued, the loader waits for a piece to be added, unless the
				// download is already finished.
				while(tasks.isEmpty() == true)
				{
					if(dl.isOk() == true)
					{
						return;
					}

					try
					{
						tasks.wait();
					}
					catch(InterruptedException e)
					{
					}
				}

				piece = tasks.remove(0);

				// Leaves the idle set while it holds a piece.
				dl.removeFreeLoader(this);
			}

			try
			{
				final URL url = new URL(dl.getURL());

				HttpURLConnection uc = (HttpURLConnection) url.openConnection();

				uc.setConnectTimeout(1000 * 100);
				uc.setReadTimeout(1000 * 300);

				uc.setAllowUserInteraction(true);
				// Requests only the part not yet fetched; both bounds are inclusive.
				uc.setRequestProperty(
					"Range",
					"bytes=" + piece.getPos() + "-" + piece.getEnd());
				uc.setRequestProperty("Accept-Encoding", "identity");
				uc.connect();

				in = new BufferedInputStream(uc.getInputStream());
				// A server that ignores the range sends the whole file: the bytes before pos are skipped
				if(uc.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					long skipped = 0;
					while(skipped < piece.getPos())
					{
						final long n = in.skip(piece.getPos() - skipped);
						if(n <= 0)
						{
							throw new IOException("body ended before the piece");
						}
						skipped += n;
					}
				}
				out = new RandomAccessFile(dl.getFileProcess(), "rw");
				out.seek(piece.getPos());

				while(piece.getPos() <= piece.getEnd())
				{
					final long start = System.currentTimeMillis();

					final int read = in.read(buff, 0, buff.length);

					if(read == -1)
					{
						// The connection closed before the piece's end
						throw new IOException("piece cut off at " + piece.getPos());
					}

					if(read == 0)
					{
						continue;
					}

					if(read > 0)
					{
						// 修整進度參數
						long progress = piece.getPos() + read;
						piece.setPos(progress);
						int readBytes;
						if(progress > piece.getEnd())
						{
							// Trims the last read to the inclusive end. For example, pos 100, end
							// 199 and 8192 bytes read give progress 8292, and 8192 - 8093 + 1 =
							// 100 bytes are written.
							readBytes = (int) (read - (progress - piece.getEnd()) + 1);
						}
						else
						{
							readBytes = read;
						}

						dl.growReadBytes(readBytes);

						this.readBytes += readBytes;
						out.write(buff, 0, readBytes);

						final long end = System.currentTimeMillis();
						timeUsed += (end - start);

						if(dl.isFreeLoader() == true)
						{
							// Shrinks this piece's end, so this loop stops at the new boundary
							// while another loader fetches the half that was cut off.
							final Piece newPiece = piece.cutPiece();

							if(newPiece != null)
							{
								synchronized(tasks)
								{
									dl.addTask(newPiece);
									tasks.notifyAll();
								}
							}
						}

						synchronized(this)
						{
							if(dl.isPaused() == true)
							{
								try
								{
									wait();
								}
								catch(InterruptedException e)
								{
								}
							}
						}

						if(isRunning.get() == false || dl.isStopped() == true)
						{
							// Stopped: close the streams and leave the piece's progress as it is
							in.close();
							out.close();
							return;
						}
					}
				}
				out.close();
				in.close();

				// Rejoins the idle set after finishing. The loader that completes the download
				// runs the final processing.
				dl.addFreeLoader(this);

				if(dl.isOk() == true)
				{
					dl.processWhenOk();
				}
			}
			catch(IOException e)
			{
				// The streams are closed, the rest of the piece goes back to the list from pos on,
				// and this loader is idle again
				try
				{
					if(in != null)
					{
						in.close();
					}
					if(out != null)
					{
						out.close();
					}
				}
				catch(IOException e1)
				{
				}
				synchronized(tasks)
				{
					dl.addTask(piece);
					tasks.notifyAll();
				}
				dl.addFreeLoader(this);
			}
		}
	}

	public void setRunning(boolean on)
	{
		this.isRunning.set(on);
	}

	public synchronized void toContinue()
	{
		notifyAll();
	}
}
