/*
 * Builds the local database model with greenDAO's generator API and writes the entity and DAO
 * classes into another project's source folder. The main method creates a Schema whose version
 * comes from the manifest. It then adds each entity and finally wires the relations. The relations
 * step finds entities by class name and foreign-key properties by name, so it must run after those
 * entities are added. A name that matches nothing yields null and later fails in addToOne or
 * addToMany. A manifest read failure aborts with IllegalStateException, but a generation failure
 * is only printed.
 */
package br.gov.pr.detran.vistoria.util;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Classe criada para geração das classes de DAO contendo as entidades do modelo
 * dentro do pacote: br.gov.pr.detran.vistoria.daos
 */
public class DAOGenerator {
	/**
	 * This is resolved against the working directory, so the program must be launched from a
	 * folder next to that project.
	 */
	private static final String PROJECT_PATH = "../vistoria-eletronica-android-grd/src/";
	/**
	 * Entity classes go into this package, and DAO classes go into DAO_PKG.
	 */
	private static final String POJO_PKG = "br.gov.pr.detran.vistoria.domains.pojos";
	private static final String DAO_PKG = "br.gov.pr.detran.vistoria.daos";
		
	public static void main(String[] args) {
		Schema schema = new Schema(obterVersao(), POJO_PKG);
		schema.setDefaultJavaPackageDao(DAO_PKG);
		
		criarVistoria(schema);
		criarAvaria(schema);
		criarPacoteVistoria(schema);
		criarImagemCompactada(schema);
		criarDigitalizacaoAnexada(schema);
		criarReplicaExif(schema);
		// This must follow the five entity creators it looks up. Usuario is added afterwards
		// because it takes part in no relation.
		criarRelacionamentos(schema);
		criarUsuario(schema);
		
		try {
			// Any exception is printed here and then swallowed, so the program still exits
			// normally when generation fails.
			new DaoGenerator().generateAll(schema, PROJECT_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recupera a versão da aplicação a partir do arquivo 'AndroidManifest.xml'
	 * 
	 * @return versão como inteiro
	 */
	private static int obterVersao() {
		int versao = 0;
		File manifestFile = null;
		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder dBuilder = null;
		Document doc = null;
		
		try {
			// A relative name, so the manifest is read from the working directory.
			manifestFile = new File("AndroidManifest.xml");
			dbFactory = DocumentBuilderFactory.newInstance();
			// A manifest that carries a DOCTYPE fails to parse and ends in the
			// IllegalStateException below.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(manifestFile);
			doc.getDocumentElement().normalize();
			// The attribute is looked up by its literal prefixed name. A missing or non-numeric
			// value makes Integer.valueOf throw, and the catch below wraps it.
			versao = Integer.valueOf(doc.getDocumentElement().getAttribute("android:versionCode"));
			// Codes above 100 are integer-divided by 100: 2305 becomes 23, 250 becomes 2, and 100
			// stays 100.
			if (versao > 100) {
				versao = versao/100;
			}
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível ler android:versionCode de AndroidManifest.xml", e);
		}

		return versao;
	}
	
	/**
	 * Recupera uma entidade a partir do nome do mapeamento Java
	 * 
	 * @param nomeEntidade
	 * @param schema
	 * 
	 * @return entidade (caso seja encontrada)
	 */
	private static Entity recuperarEntidade(String nomeEntidade, Schema schema) {
		// A null schema searches an empty list and yields null instead of throwing. Names must
		// match the class name exactly, case included.
		List<Entity> listaEntidades = (schema != null) ? schema.getEntities() : new ArrayList<Entity>();
		
		for (Entity entity : listaEntidades) {
			if (entity.getClassName().compareTo(nomeEntidade) == 0) {
				return entity;
			}
		}
		
		return null;
	}

	/**
	 * Recupera uma propriedade da entidade a partir do nome do mapeamento Java
	 * 
	 * @param nomePropriedade
	 * @param entidade
	 * 
	 * @return propriedade (caso seja encontrada)
	 */
	private static Property recuperarPropriedade(String nomePropriedade, Entity entidade) {
		// Properties are matched on their exact Java property name. A null entity yields null, and
		// so does a name that matches nothing.
		List<Property> listaPropriedades = (entidade != null) ? entidade.getProperties() : new ArrayList<Property>();
		
		for (Property property : listaPropriedades) {
			if (property.getPropertyName().compareTo(nomePropriedade) == 0) {
				return property;
			}
		}
		
		return null;
	}
	
	/**
	 * The main inspection record. The columns marked notNull are required, and the others may be
	 * left empty.
	 */
	private static void criarVistoria(Schema schema) {
		Entity vistoria = schema.addEntity("Vistoria");
		vistoria.setTableName("tb_vistoria");
		// Each entity uses this same pattern: a Long key that autoincrements and is unique.
		vistoria.addLongProperty("idVistoria").primaryKey().autoincrement().unique();
		vistoria.addDateProperty("dataRealizacao").notNull();
		vistoria.addIntProperty("codTipoPessoa").notNull();
		vistoria.addStringProperty("nomePacoteDigitalizacoes").notNull();
		vistoria.addDoubleProperty("tamanhoPacoteImagens");
		vistoria.addIntProperty("codTipoServico").notNull();
		vistoria.addIntProperty("codigoUsuario").notNull();
		vistoria.addStringProperty("identificacaoVeiculo").notNull();
		vistoria.addStringProperty("observacao");
		vistoria.addStringProperty("lacre");
		vistoria.addIntProperty("codTipoIdentificacao").notNull();
		vistoria.addIntProperty("codSituacaoVistoria").notNull();
		vistoria.addIntProperty("codMotivoIndeferimento");
	}
	
	private static void criarAvaria(Schema schema) {
		Entity avaria = schema.addEntity("Avaria");
		avaria.setTableName("tb_avaria");
		avaria.addLongProperty("idAvaria").primaryKey().autoincrement().unique();
		// This foreign key is found by name in criarRelacionamentos to link each damage entry to
		// its inspection.
		avaria.addLongProperty("idVistoria").notNull();
		avaria.addIntProperty("codTipoAvaria").notNull();
	}
	
	private static void criarPacoteVistoria(Schema schema) {
		Entity pacoteVistoria = schema.addEntity("PacoteVistoria");
		pacoteVistoria.setTableName("tb_pacote_vistoria");
		pacoteVistoria.addLongProperty("idPacoteVistoria").primaryKey().autoincrement().unique();
		// This required foreign key backs the to-one link from a package to its inspection.
		pacoteVistoria.addLongProperty("idVistoria").notNull();
		pacoteVistoria.addStringProperty("vistoriaSerializada").notNull();
		pacoteVistoria.addStringProperty("notificacaoServico");
		pacoteVistoria.addDateProperty("dataCriacao").notNull();
		pacoteVistoria.addDateProperty("dataConclusao");
		pacoteVistoria.addIntProperty("codSituacaoPacote").notNull();
		pacoteVistoria.addStringProperty("idTransmissao");
	}
	
	private static void criarImagemCompactada(Schema schema) {
		Entity imagemCompactada = schema.addEntity("ImagemCompactada");
		imagemCompactada.setTableName("tb_imagem_compactada");
		imagemCompactada.addLongProperty("idImagemCompactada").primaryKey().autoincrement().unique();
		// Nullable foreign key to the package, which backs listaImagemCompactada. The image bytes
		// are stored in the row itself.
		imagemCompactada.addLongProperty("idPacoteVistoria");
		imagemCompactada.addByteArrayProperty("imagem");
	}
	
	private static void criarDigitalizacaoAnexada(Schema schema) {
		Entity digitalizacaoAnexada = schema.addEntity("DigitalizacaoAnexada");
		digitalizacaoAnexada.setTableName("tb_digitalizacao_anexada");
		digitalizacaoAnexada.addLongProperty("idDigitalizacao").primaryKey().autoincrement().unique();
		// Unlike in Avaria, this foreign key to Vistoria may be null.
		digitalizacaoAnexada.addLongProperty("idVistoria");
		digitalizacaoAnexada.addByteArrayProperty("imagem");
		digitalizacaoAnexada.addStringProperty("descricao");
		digitalizacaoAnexada.addStringProperty("nomeArquivo");
		digitalizacaoAnexada.addIntProperty("codDigitalizacao");
	}
	
	private static void criarReplicaExif(Schema schema) {
		Entity replicaExif = schema.addEntity("ReplicaExif");
		replicaExif.setTableName("tb_replica_exif");
		replicaExif.addLongProperty("idReplicaExif").primaryKey().autoincrement().unique();
		// criarRelacionamentos finds this property by the name "idDigitalizacao" to link the row
		// back to its digitalization.
		replicaExif.addLongProperty("idDigitalizacao").notNull();
		replicaExif.addDateProperty("dataHora").notNull();
		replicaExif.addIntProperty("idCamera").notNull();
		replicaExif.addLongProperty("larguraImagem").notNull();
		replicaExif.addLongProperty("alturaImagem").notNull();
		replicaExif.addDoubleProperty("latitude").notNull();
		replicaExif.addDoubleProperty("longitude").notNull();
	}
	
	private static void criarRelacionamentos(Schema schema) {
		Entity vistoria = recuperarEntidade("Vistoria", schema);
		Entity avaria = recuperarEntidade("Avaria", schema);
		Entity pacoteVistoria = recuperarEntidade("PacoteVistoria", schema);
		Entity digitalizacaoAnexada = recuperarEntidade("DigitalizacaoAnexada", schema);
		Entity replicaExif = recuperarEntidade("ReplicaExif",schema);
		Entity imagemCompactada = recuperarEntidade("ImagemCompactada",schema);
		Property idVistoria = null;
		Property idPacoteVistoria = null;
		Property idDigitalizacaoAnexada = null;
		
		// Entidades DigitalizacaoAnexada, Avaria -> Vistoria
		idVistoria = recuperarPropriedade("idVistoria", digitalizacaoAnexada);
		// This gives DigitalizacaoAnexada a getter for its Vistoria, joined through its own
		// idVistoria column.
		digitalizacaoAnexada.addToOne(vistoria, idVistoria);
		
		idVistoria = recuperarPropriedade("idVistoria", avaria);
		avaria.addToOne(vistoria, idVistoria);
		
		// Entidades ImagemCompactada, PacoteVistoria
		idPacoteVistoria = recuperarPropriedade("idPacoteVistoria", imagemCompactada);
		imagemCompactada.addToOne(pacoteVistoria, idPacoteVistoria);
		
		// Entidades Vistoria -> DigitalizacaoAnexada, Avaria, PacoteVistoria
		idVistoria = recuperarPropriedade("idVistoria", digitalizacaoAnexada);
		// The same foreign-key property also backs the reverse list on Vistoria, named
		// listaDigitalizacaoAnexada. The lookup returns the same Property as before.
		vistoria.addToMany(digitalizacaoAnexada, idVistoria).setName("listaDigitalizacaoAnexada");

		idVistoria = recuperarPropriedade("idVistoria", avaria);
		vistoria.addToMany(avaria, idVistoria).setName("listaAvaria");

		idPacoteVistoria = recuperarPropriedade("idPacoteVistoria", imagemCompactada);
		pacoteVistoria.addToMany(imagemCompactada, idPacoteVistoria).setName("listaImagemCompactada");

		// Entidade PacoteVistoria -> Vistoria
		idVistoria = recuperarPropriedade("idVistoria", pacoteVistoria);
		// Vistoria gets a relation named pacoteVistoria, with the column given by the string
		// "idVistoria" and no Property object. PacoteVistoria links back through its own
		// idVistoria property.
		vistoria.addToOneWithoutProperty("pacoteVistoria", pacoteVistoria, "idVistoria");
		pacoteVistoria.addToOne(vistoria, idVistoria);
		
		// Entidade DigitalizacaoAnexada -> ReplicaExif
		idDigitalizacaoAnexada = recuperarPropriedade("idDigitalizacao", replicaExif);
		// The variable holds ReplicaExif's idDigitalizacao property. The relation on
		// DigitalizacaoAnexada is named replicaExif and gets its column as the string
		// "idDigitalizacaoAnexada".
		digitalizacaoAnexada.addToOneWithoutProperty("replicaExif", replicaExif, "idDigitalizacaoAnexada");
		replicaExif.addToOne(digitalizacaoAnexada, idDigitalizacaoAnexada);
	}
	
	private static void criarUsuario(Schema schema) {
		Entity usuario = schema.addEntity("Usuario");
		usuario.setTableName("tb_usuario");
		usuario.addLongProperty("idUsuario").primaryKey().autoincrement().unique();
		// The unique constraints on codUsuario and login keep at most one row per user code and
		// per login.
		usuario.addIntProperty("codUsuario").notNull().unique();
		usuario.addStringProperty("login").notNull().unique();
		usuario.addStringProperty("authToken");
		usuario.addDateProperty("dataUltimoLogin");
		// Required, so every saved user needs an explicit logged-in flag.
		usuario.addBooleanProperty("estaLogado").notNull();
	}
}
