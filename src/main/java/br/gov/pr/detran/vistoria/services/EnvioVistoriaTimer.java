package br.gov.pr.detran.vistoria.services;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para auxiliar na criacao/chamada do Servico de envio de vistorias armazenadas no
 * dispositivo ao servidor web do DETRAN.
 * 
 */
public class EnvioVistoriaTimer extends Timer {

	/** Variavel referente a instancia dessa classe */
	private static EnvioVistoriaTimer instance;

	/** Task que sera agendada com essa classe - timer */
	private TimerTask task;

	/** Status referente a execucao da task */
	private boolean isRunning;

	/**
	 * Metodo para obter a instancia dessa class, referente ao Timer.
	 * 
	 * @return instancia de EnvioVistoriaTimer.
	 */
	public static EnvioVistoriaTimer getInstance() {
		// A stopped or never-scheduled instance is cancelled, so its thread ends, and a fresh timer
		// is created, since a cancelled Timer cannot be scheduled again.
		if (instance != null && !instance.isRunning) {
			instance.cancel();
		}
		return ((instance != null && instance.isRunning) ? instance : new EnvioVistoriaTimer());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Timer#scheduleAtFixedRate(java.util.TimerTask, long,
	 * long)
	 */
	@Override
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		try {
			// Fields change only after super accepts the task, so isRunning true always means a
			// task is really scheduled.
			super.scheduleAtFixedRate(task, delay, period);
			this.task = task;
			this.isRunning = true;
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "scheduleAtFixedRate: Falha ao agendar a tarefa de envio de vistorias!");

			this.task = null;
			this.isRunning = false;
		}
	}

	/**
	 * Metodo para realizar o cancelamento da task em execucao e stop do Timer.
	 */
	public void stop() {
		// Without a scheduled task only the timer thread is cancelled.
		if (this.task != null) {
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
	private EnvioVistoriaTimer() {
		super("VISTORIA_SENDER");

		// The constructor registers itself as the static instance, so calling getInstance twice
		// with nothing scheduled leaves only the latest timer (the earlier one is cancelled).
		instance = this;
	}

	/**
	 * @return the isRunning
	 */
	public boolean isRunning() {
		return isRunning;
	}
}
