/*
 * Thread base holding a progress value for subclasses and callers to set and read.
 */
package br.gov.pr.detran.vistoria.widgets.upload;

public abstract class ProgressiveThread extends Thread {
	
	private int progress = 0;

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
