/*
 * Runs DAOGenerator in a separate JVM that uses this JVM's java.home and classpath. Its working
 * directory is a temporary "projeto" folder holding a copy of the manifest.
 * "vistoria-eletronica-android-grd/src" is created next to it in the same temporary root and
 * receives the generated DAOs. The test then requires schema version 21 in DaoMaster, the listed
 * properties in each DAO, the same property declarations as the project's DAOs, and identical text
 * for the last five.
 */
package br.gov.pr.detran.vistoria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Executa o gerador como processo próprio, como o README o executa: com o AndroidManifest.xml no
 * diretório de trabalho e ../vistoria-eletronica-android-grd/src/ existente.
 */
public class DAOGeneratorTest {

	/**
	 * A relative package path, resolved against both the generated folder and src/main/java so the
	 * same DAO file can be compared on both sides.
	 */
	private static final Path DAOS = Paths.get("br/gov/pr/detran/vistoria/daos");

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void geraOsDaosDoProjetoComAVersaoDoManifesto() throws Exception {
		File trabalho = pasta.newFolder("projeto");
		// Creates the nested path vistoria-eletronica-android-grd/src beside "projeto", so
		// ../vistoria-eletronica-android-grd/src from the working directory lands here.
		Path gerados = pasta.newFolder("vistoria-eletronica-android-grd", "src").toPath().resolve(DAOS);
		Files.copy(Paths.get("src/main/AndroidManifest.xml"), trabalho.toPath().resolve("AndroidManifest.xml"));
		Process processo = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), DAOGenerator.class.getName())
				.directory(trabalho).redirectErrorStream(true).start();
		// Reads all output before waitFor so the child cannot block on a full pipe.
		// redirectErrorStream puts stderr into the same text, and that text becomes every failure
		// message.
		String saida = IOUtils.toString(processo.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(saida, 0, processo.waitFor());
		assertTrue(saida, ler(gerados.resolve("DaoMaster.java")).contains("SCHEMA_VERSION = 21;"));

		// DAO, propriedades que o aplicativo consulta; os cinco últimos saem do gerador sem edição.
		String[][] daos = { { "Vistoria", "IdVistoria CodSituacaoVistoria CodigoUsuario DataRealizacao" },
				{ "Avaria", "IdVistoria" }, { "PacoteVistoria", "IdVistoria CodSituacaoPacote" },
				{ "ImagemCompactada", "" }, { "DigitalizacaoAnexada", "IdVistoria IdDigitalizacao NomeArquivo" },
				{ "ReplicaExif", "IdDigitalizacao" }, { "Usuario", "EstaLogado CodUsuario Login" } };
		// Index 0 is Vistoria and 1 is Avaria; from index 2, PacoteVistoria and the four after it
		// must match the project file character for character.
		for (int i = 0; i < daos.length; i++) {
			String gerado = ler(gerados.resolve(daos[i][0] + "Dao.java"));
			String projeto = ler(Paths.get("src/main/java").resolve(DAOS).resolve(daos[i][0] + "Dao.java"));
			for (String propriedade : daos[i][1].split(" ")) {
				// ImagemCompactada's empty list splits into a single "", which the isEmpty check
				// lets through.
				assertTrue(daos[i][0] + propriedade, propriedade.isEmpty() || gerado.contains("Property " + propriedade + " = new Property("));
			}
			// Even where the files differ, the property declarations must match in count, order
			// and content.
			assertEquals(daos[i][0], propriedades(projeto), propriedades(gerado));
			if (i >= 2) {
				assertEquals(daos[i][0], projeto, gerado);
			}
		}
	}

	private static String ler(Path arquivo) throws Exception {
		return new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
	}

	/** As declarações das propriedades (nome, tipo, coluna), sem espaços nem quebras de linha. */
	private static List<String> propriedades(String codigo) {
		List<String> lista = new ArrayList<String>();
		// Whitespace is removed first so layout does not matter. For example, "public final static
		// Property IdVistoria = new Property(0, Long.class, \"idVistoria\", true,
		// \"ID_VISTORIA\");" becomes "PropertyIdVistoria=newProperty(0,Long.class,...)". [^)]*
		// stops at the first closing parenthesis.
		Matcher m = Pattern.compile("Property\\w+=newProperty\\([^)]*\\)").matcher(codigo.replaceAll("\\s", ""));
		while (m.find()) {
			lista.add(m.group());
		}
		return lista;
	}
}
