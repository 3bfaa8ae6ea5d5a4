package br.gov.pr.detran.vistoria.services;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para auxiliar na execucao da task de expurgo/exclusao de dados e arquivos
 * de vistorias inconsistentes, ja enviadas, entre outras situacoes, armazenados em cache/sd-card
 * durante a execucao da aplicacao, retirando-os dos lugares onde estavam armazenados
 * para liberar/evitar o desperdicio de espaco em disco.
 * 
 */
public class ExpurgoVistoriaTimer extends Timer {
	
	/** Variavel referente a instancia dessa classe */
	private static ExpurgoVistoriaTimer instance;
	
	/** Task que sera agendada com essa classe - timer */
	private TimerTask task;
	
	/** Status referente a execucao da task */
	private boolean isRunning;
	
	/**
	 * Metodo para obter a instancia dessa class, referente ao Timer.
	 * @return instancia de ExpurgoVistoriaTimer.
	 */
	public static ExpurgoVistoriaTimer getInstance(){
		// Only a running instance is shared; a new call while idle cancels the idle timer, so its
		// thread ends, and creates another timer with its own thread.
		if(instance != null && !instance.isRunning){
			instance.cancel();
		}
		return ((instance != null && instance.isRunning)? instance : new ExpurgoVistoriaTimer());
	}
	
	/* (non-Javadoc)
	 * @see java.util.Timer#scheduleAtFixedRate(java.util.TimerTask, long, long)
	 */
	@Override
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		try {
			// IllegalArgumentException or IllegalStateException from Timer is caught and logged,
			// so the caller never sees the failure and must check isRunning.
			super.scheduleAtFixedRate(task, delay, period);
			this.task = task;
			this.isRunning = true;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "scheduleAtFixedRate: Falha ao agendar a tarefa de expurgo de vistorias!");
			
			this.task = null;
			this.isRunning = false;
		}
	}
	
	/**
	 * Metodo para realizar o cancelamento da task em execucao e stop do Timer.
	 */
	public void stop(){
		// The task is cancelled before the timer, and the flags are reset so the next getInstance
		// builds a fresh timer.
		if(this.task != null){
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
	private ExpurgoVistoriaTimer() {
		// Thread name used for the purge timer's background thread.
		super("VISTORIA_SHREDDER");
		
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
