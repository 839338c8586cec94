/*
 * One byte range of the download, from start through end inclusive, with pos the next byte to
 * fetch. Every method is synchronized, so one thread can advance pos while another splits the
 * range.
 */
package com.alterio.autoupdate;

public class Piece
{
	private long start;
	private long pos;
	private long end;

	public Piece(long start, long pos, long end)
	{
		this.start = start;
		this.pos = pos;
		this.end = end;
	}

	public synchronized Piece cutPiece()
	{
		Piece piece = null;
		final long length = (end - pos);

		if(length > 1024 * 10)
		{
			// Example: pos 0 and end 30000 give newStart 15000, so this range ends at 14999 and
			// the returned piece covers 15000 to 30000. Ranges of 10240 bytes or less stay whole,
			// and null is returned.
			final long newStart = (long)(pos + Math.ceil(length / 2));
			final long newEnd = end;

			end = newStart - 1;

			piece = new Piece(newStart, newStart, newEnd);
		}

		return piece;
	}

	public synchronized long getEnd()
	{
		return end;
	}

	public synchronized long getPos()
	{
		return pos;
	}

	public synchronized long getStart()
	{
		return start;
	}

	public synchronized void setEnd(long end)
	{
		this.end = end;
	}

	public synchronized void setPos(long pos)
	{
		this.pos = pos;
	}

	public synchronized void setStart(long start)
	{
		this.start = start;
	}

}
