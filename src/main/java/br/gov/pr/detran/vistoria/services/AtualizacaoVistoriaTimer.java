package br.gov.pr.detran.vistoria.services;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para auxiliar na chamada/criacao do Servico de Atualizacao de vistorias com o status desatualizado previamente 
 * armazenadas no dispositivo.
 * 
 */
public class AtualizacaoVistoriaTimer extends Timer {

	/** Variavel referente a instancia dessa classe */
	private static AtualizacaoVistoriaTimer instance;
	
	/** Task que sera agendada com essa classe - timer */
	private TimerTask task;
	
	/** Status referente a execucao da task */
	private boolean isRunning;
	
	/**
	 * Metodo para obter a instancia dessa class, referente ao Timer.
	 * @return instancia de AtualizacaoVistoriaTimer.
	 */
	public static AtualizacaoVistoriaTimer getInstance(){
		// Returns the stored instance only while a task is scheduled; otherwise the idle instance is
		// cancelled, so its thread ends, and a new timer is built, which replaces the static
		// instance even if it is never scheduled.
		if(instance != null && !instance.isRunning){
			instance.cancel();
		}
		return ((instance != null && instance.isRunning)? instance : new AtualizacaoVistoriaTimer());
	}
	
	/* (non-Javadoc)
	 * @see java.util.Timer#scheduleAtFixedRate(java.util.TimerTask, long, long)
	 */
	@Override
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		try {
			// State is set only after the schedule succeeds, so a failure (for example a cancelled
			// timer or negative delay) leaves isRunning false.
			super.scheduleAtFixedRate(task, delay, period);
			this.task = task;
			this.isRunning = true;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "scheduleAtFixedRate: Falha ao agendar a tarefa de atualização!");
			
			this.task = null;
			this.isRunning = false;
		}
	}
	
	/**
	 * Metodo para realizar o cancelamento da task em execucao e stop do Timer.
	 */
	public void stop(){
		if(this.task != null){
			// A java.util.Timer cannot be reused after cancel, so getInstance creates a new one
			// after this.
			this.task.cancel();
			
			this.task = null;
			this.isRunning = false;
		}
		this.cancel();
	}
	
	/**
	 * Construtor com visibilidade privada para criacao de
	 * instancia dessa classe somente dentro de si mesma, impedindo
	 * instanciacao fora dessa classe.
	 */
	private AtualizacaoVistoriaTimer() {
		// Named thread, which makes the updater easy to spot in thread dumps.
		super("VISTORIA_UPDATER");
		
		instance = this;
		task = null;
	}
	
	/**
	 * @return the isRunning
	 */
	public boolean isRunning() {
		return isRunning;
	}
}
