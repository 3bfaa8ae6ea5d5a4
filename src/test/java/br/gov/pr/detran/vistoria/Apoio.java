package br.gov.pr.detran.vistoria;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.activities.LoginActivity;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.services.AtualizacaoVistoriaTimer;
import br.gov.pr.detran.vistoria.services.EnvioVistoriaTimer;
import br.gov.pr.detran.vistoria.services.ExpurgoVistoriaTimer;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import servidor.ServidorVistoria;

/**
 * Apoio aos testes: o Robolectric cria um aplicativo novo a cada teste, mas os campos estáticos do
 * aplicativo sobrevivem de um teste ao outro.
 */
public final class Apoio {

	private Apoio() {
	}

	/** Zera os singletons e o estado estático do aplicativo (banco, usuário e vistoria em registro). */
	public static void reiniciar() {
		atribuir(DAOHelper.class, "instance", null);
		atribuir(VistoriaEletronicaService.class, "codUsuarioSentinela", 0);
		atribuir(VistoriaEletronicaService.class, "running", false);
		atribuir(VistoriaEletronicaService.class, "context", null);
		VistoriaEletronicaService.setVistoriaEmRegistro(null);
		VistoriaEletronicaService.setEtapaRegistro(0);
		for (Class<?> timer : new Class<?>[] { AtualizacaoVistoriaTimer.class, EnvioVistoriaTimer.class, ExpurgoVistoriaTimer.class }) {
			Timer instancia = (Timer) ler(timer, "instance");
			if (instancia != null) {
				instancia.cancel();
			}
			atribuir(timer, "instance", null);
		}
	}

	/** Registra o usuário como logado, como o login do aplicativo faz depois da autenticação. */
	public static void logar(int codUsuario, String login) {
		new LoginController(RuntimeEnvironment.getApplication()).registrarConta(codUsuario, login, "senha");
	}

	/** Inicia o servidor substituto numa porta livre e aponta o aplicativo para ele. */
	public static ServidorVistoria iniciarServidor(String... usuarios) throws Exception {
		ServidorVistoria servidor = new ServidorVistoria(0, usuarios).iniciar();
		System.setProperty(VistoriaServiceHelper.PROPRIEDADE_ENDERECO, servidor.getEndereco());
		return servidor;
	}

	/**
	 * Processa a fila da thread principal até a condição valer; as chamadas ao servidor correm em
	 * outras threads.
	 */
	public static void aguardar(Callable<Boolean> condicao) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("A condição não foi atingida.");
	}

	/** Entra no aplicativo pela tela de login e devolve o intent do menu que ela abre. */
	public static Intent entrar(String login, String senha) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.usuarioEditText)).setText(login);
		((TextView) activity.findViewById(R.id.senhaEditText)).setText(senha);
		activity.findViewById(R.id.entrarButton).performClick();
		return proximaActivity(activity);
	}

	/** Aguarda e devolve a próxima activity que a activity iniciar. */
	public static Intent proximaActivity(Activity activity) throws Exception {
		final Intent[] intent = new Intent[1];
		aguardar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	public static Object ler(Class<?> classe, String campo) {
		try {
			Field field = classe.getDeclaredField(campo);
			field.setAccessible(true);
			return field.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void atribuir(Class<?> classe, String campo, Object valor) {
		try {
			Field field = classe.getDeclaredField(campo);
			field.setAccessible(true);
			field.set(null, valor);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
