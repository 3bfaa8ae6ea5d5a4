package br.gov.pr.detran.vistoria;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;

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
	}

	/** Registra o usuário como logado, como o login do aplicativo faz depois da autenticação. */
	public static void logar(int codUsuario, String login) {
		new LoginController(RuntimeEnvironment.getApplication()).registrarConta(codUsuario, login, "senha");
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
