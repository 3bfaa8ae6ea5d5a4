/*
 * Keeps the local record of which user is logged in, as Usuario rows carrying a logged-in flag and
 * an auth token. Every database access opens a fresh DAO session on the helper's database and runs
 * one query or write. registrarLoginUsuario first logs everyone off, then reuses or creates the
 * row for the given user code and flags it. After it runs, exactly one row is marked as logged in,
 * which the lookups by flag depend on.
 */
package br.gov.pr.detran.vistoria.facades;

import br.gov.pr.detran.vistoria.daos.DaoMaster;
import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.UsuarioDao;
import br.gov.pr.detran.vistoria.domains.pojos.Usuario;
import br.gov.pr.detran.vistoria.facades.base.BaseClientFacade;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;
import java.util.List;

public class LoginClientFacade extends BaseClientFacade {

	/*********************************************
	 * CONSTRUTORES
	 *********************************************/

	public LoginClientFacade(DAOHelper daoHelper) {
		super(daoHelper);
	}

	/*********************************************
	 * MÉTODOS PÚBLICOS
	 *********************************************/

	public Usuario obterUsuarioLogado() {
		// Depends on registrarLoginUsuario leaving at most one flagged row, because the private
		// lookup expects zero or one match.
		return obterUsuario(UsuarioDao.Properties.EstaLogado.eq(true));
	}

	public Usuario obterUsuarioPorCodigo(int codUsuario) {
		return obterUsuario(UsuarioDao.Properties.CodUsuario.eq(codUsuario));
	}

	public Usuario obterUsuarioPorLogin(String login) {
		return obterUsuario(UsuarioDao.Properties.Login.eq(login));
	}

	public void realizarLogoffGeral() {
		DaoMaster daoMaster = new DaoMaster(getDaoHelper().getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();// obtendo uma sessão

		WhereCondition condicaoLogado = UsuarioDao.Properties.EstaLogado.eq(true);
		// Every flagged row is unflagged and its token set to an empty string rather than null,
		// each row updated in the same session.
		List<Usuario> usuarios = daoSession.getUsuarioDao().queryBuilder().where(condicaoLogado).list();
		for (Usuario usuario : usuarios) {
			usuario.setEstaLogado(false);
			usuario.setAuthToken("");
			daoSession.getUsuarioDao().update(usuario);
		}

		daoSession.clear();// limpa sessão
	}

	public void removerTodosUsuarios() {
		DaoMaster daoMaster = new DaoMaster(getDaoHelper().getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();// obtendo uma sessão
		// Deletes every Usuario row, logged in or not.
		daoSession.getUsuarioDao().deleteAll();
		daoSession.clear();// limpa sessão
	}

	public void registrarLoginUsuario(int codUsuario, String login, String token) {
		// Logging everyone off first keeps a single logged-in user, even when a different code was
		// flagged before.
		realizarLogoffGeral();
		Usuario usuario = obterUsuarioPorCodigo(codUsuario);
		// Only a new row takes the login argument; an existing row keeps its stored login and the
		// argument is ignored.
		if (usuario == null) {
			usuario = new Usuario();
			usuario.setLogin(login);
			usuario.setCodUsuario(codUsuario);
		}
		usuario.setAuthToken(token);
		usuario.setEstaLogado(true);
		usuario.setDataUltimoLogin(new Date());

		DaoMaster daoMaster = new DaoMaster(getDaoHelper().getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();// obtendo uma sessão 
		// insertOrReplace stores both the newly built row and the reused one, so this step needs
		// no separate insert or update branch.
		daoSession.getUsuarioDao().insertOrReplace(usuario);
		daoSession.clear();// limpa sessão
	}

	/*********************************************
	 * MÉTODOS PRIVADOS
	 *********************************************/

	private Usuario obterUsuario(WhereCondition condicao) {
		DaoMaster daoMaster = new DaoMaster(getDaoHelper().getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();// obtendo uma sessão
		return daoSession.getUsuarioDao()
				.queryBuilder()
				.where(condicao)// condição de consulta
				.unique();
	}
}
