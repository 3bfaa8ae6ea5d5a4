/*
 * Wraps an output stream and, as bytes pass through, reports upload percentage through a
 * broadcaster. Both setFileSize and setBroadcaster must be called before writing for any progress
 * to be reported.
 */
package br.gov.pr.detran.vistoria.widgets.upload;

import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaBroadcastNotifier;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ProxyOutputStream;

public class ProgressiveOutputStream extends ProxyOutputStream {
	
	private VistoriaBroadcastNotifier broadcaster;
	private long fileSize;
	private long sentDataSize = 0;
	private int progress = 0;
	

	public ProgressiveOutputStream(OutputStream proxy) {
		super(proxy);
	}


	@Override
	public void write(byte[] bts, int st, int end) throws IOException {
		
		// With no broadcaster or no positive size, bytes pass straight through uncounted, so a
		// zero size never reaches the division.
		if( broadcaster != null && fileSize > 0 ){
			
			for( int i = 0 ; i < end ; i++ ){
				sentDataSize ++;
			}
			
			int lastProgress = progress;
			
			//check if the bytes sent is the full file size
			if( sentDataSize >= fileSize ) {
				progress = 100;
			}
			else{
				// Floors the ratio, so 512 of 2048 bytes gives 25; a count at or past fileSize is
				// set to exactly 100 above.
				progress = Double.valueOf(Math.floor( Double.valueOf(sentDataSize)/Double.valueOf(fileSize)*100 )).intValue();
			}
			
			//if progress increased since the last update
			if( progress > lastProgress ){
				// Only a rise in whole percent is broadcast, so several small writes within the
				// same percent send nothing.
				broadcaster.broadcastIntentWithState(ServiceConstants.STATUS.ENVIANDO_ARQUIVOS, String.valueOf(progress));
			}
		}
		
		out.write(bts, st, end);
	}


	public long getFileSize() {
		return fileSize;
	}


	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}


	public void setBroadcaster(VistoriaBroadcastNotifier broadcaster) {
		this.broadcaster = broadcaster;
	}


	public VistoriaBroadcastNotifier getBroadcaster() {
		return broadcaster;
	}
}
