/*
 * Holds one DAO per entity for a single session, built from DaoMaster's config map. Each DaoConfig
 * is cloned and given its own identity scope of the requested type, then passed to a DAO together
 * with this session, so the DAOs can attach entities and reach each other; for example, AvariaDao
 * gets VistoriaDao for its joins. Each DAO is also registered by entity class for the generic
 * AbstractDaoSession operations. clear empties every identity-scope cache.
 */
package br.gov.pr.detran.vistoria.daos;

import android.database.sqlite.SQLiteDatabase;

import br.gov.pr.detran.vistoria.domains.pojos.Avaria;
import br.gov.pr.detran.vistoria.domains.pojos.DigitalizacaoAnexada;
import br.gov.pr.detran.vistoria.domains.pojos.ImagemCompactada;
import br.gov.pr.detran.vistoria.domains.pojos.PacoteVistoria;
import br.gov.pr.detran.vistoria.domains.pojos.ReplicaExif;
import br.gov.pr.detran.vistoria.domains.pojos.Usuario;
import br.gov.pr.detran.vistoria.domains.pojos.Vistoria;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own identity scope.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	/**
	 * Kept as fields so that clear can reach each identity scope.
	 */
	private final DaoConfig vistoriaDaoConfig;
	private final DaoConfig avariaDaoConfig;
	private final DaoConfig pacoteVistoriaDaoConfig;
	private final DaoConfig imagemCompactadaDaoConfig;
	private final DaoConfig digitalizacaoAnexadaDaoConfig;
	private final DaoConfig replicaExifDaoConfig;
	private final DaoConfig usuarioDaoConfig;

	private final VistoriaDao vistoriaDao;
	private final AvariaDao avariaDao;
	private final PacoteVistoriaDao pacoteVistoriaDao;
	private final ImagemCompactadaDao imagemCompactadaDao;
	private final DigitalizacaoAnexadaDao digitalizacaoAnexadaDao;

	private final ReplicaExifDao replicaExifDao;
	private final UsuarioDao usuarioDao;

	public DaoSession(final SQLiteDatabase db, final IdentityScopeType type,
			final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning gives each session its own config and identity scope, so entities cached in one
		// session are not shared with another. get returns null for a DAO class that DaoMaster did
		// not register.
		vistoriaDaoConfig = daoConfigMap.get(VistoriaDao.class).clone();
		vistoriaDaoConfig.initIdentityScope(type);

		avariaDaoConfig = daoConfigMap.get(AvariaDao.class).clone();
		avariaDaoConfig.initIdentityScope(type);

		pacoteVistoriaDaoConfig = daoConfigMap.get(PacoteVistoriaDao.class).clone();
		pacoteVistoriaDaoConfig.initIdentityScope(type);

		imagemCompactadaDaoConfig = daoConfigMap.get(ImagemCompactadaDao.class).clone();
		imagemCompactadaDaoConfig.initIdentityScope(type);

		digitalizacaoAnexadaDaoConfig = daoConfigMap.get(DigitalizacaoAnexadaDao.class).clone();
		digitalizacaoAnexadaDaoConfig.initIdentityScope(type);

		replicaExifDaoConfig = daoConfigMap.get(ReplicaExifDao.class).clone();
		replicaExifDaoConfig.initIdentityScope(type);

		usuarioDaoConfig = daoConfigMap.get(UsuarioDao.class).clone();
		usuarioDaoConfig.initIdentityScope(type);

		// The DAOs are built only after all configs are ready and get this session, which
		// AvariaDao, for example, later uses for getVistoriaDao.
		vistoriaDao = new VistoriaDao(vistoriaDaoConfig, this);
		avariaDao = new AvariaDao(avariaDaoConfig, this);

		pacoteVistoriaDao = new PacoteVistoriaDao(pacoteVistoriaDaoConfig, this);
		imagemCompactadaDao = new ImagemCompactadaDao(imagemCompactadaDaoConfig, this);

		digitalizacaoAnexadaDao = new DigitalizacaoAnexadaDao(digitalizacaoAnexadaDaoConfig, this);
		replicaExifDao = new ReplicaExifDao(replicaExifDaoConfig, this);

		usuarioDao = new UsuarioDao(usuarioDaoConfig, this);

		// Registering by entity class lets the inherited insert, load and delete methods find the
		// right DAO for an entity.
		registerDao(Vistoria.class, vistoriaDao);
		registerDao(Avaria.class, avariaDao);
		registerDao(PacoteVistoria.class, pacoteVistoriaDao);
		registerDao(ImagemCompactada.class, imagemCompactadaDao);
		registerDao(DigitalizacaoAnexada.class, digitalizacaoAnexadaDao);
		registerDao(ReplicaExif.class, replicaExifDao);
		registerDao(Usuario.class, usuarioDao);
	}

	/**
	 * Only the cached entities are dropped. Rows in the database stay, and later loads read fresh
	 * objects from it.
	 */
	public void clear() {
		vistoriaDaoConfig.getIdentityScope().clear();
		avariaDaoConfig.getIdentityScope().clear();
		pacoteVistoriaDaoConfig.getIdentityScope().clear();
		imagemCompactadaDaoConfig.getIdentityScope().clear();
		digitalizacaoAnexadaDaoConfig.getIdentityScope().clear();
		replicaExifDaoConfig.getIdentityScope().clear();
		usuarioDaoConfig.getIdentityScope().clear();
	}

	public VistoriaDao getVistoriaDao() {
		return vistoriaDao;
	}

	public AvariaDao getAvariaDao() {
		return avariaDao;
	}

	public PacoteVistoriaDao getPacoteVistoriaDao() {
		return pacoteVistoriaDao;
	}

	public ImagemCompactadaDao getImagemCompactadaDao() {
		return imagemCompactadaDao;
	}

	public DigitalizacaoAnexadaDao getDigitalizacaoAnexadaDao() {
		return digitalizacaoAnexadaDao;
	}

	public ReplicaExifDao getReplicaExifDao() {
		return replicaExifDao;
	}

	public UsuarioDao getUsuarioDao() {
		return usuarioDao;
	}

}
