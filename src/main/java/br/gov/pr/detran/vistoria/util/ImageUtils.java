/*
 * Static helpers for the photo files of a vehicle inspection. They name images and package folders
 * or ZIPs under Parametros.PATH_IMAGE, rescale captured JPEGs to the configured maximum size, and
 * read and write the EXIF tags (GPS, date, size, description) that are mirrored into the
 * ReplicaExif/ReplicaExifPM of a DigitalizacaoAnexadaPM. Package naming depends on static state:
 * gerarNomePacoteVistoria must run first, or obterNomePacoteVistoria and gerarNomeImagem(int)
 * build names from an empty package name. Both image paths, gerarImagem and
 * atualizarDigitalizacao, work in the same order: write or read the file, decode it, scale it,
 * delete it, recompress it, then stamp EXIF on the new file. Other helpers copy, measure, count
 * and delete files and hand out a running index for additional photos.
 */
package br.gov.pr.detran.vistoria.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.ReplicaExifPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.domains.pojos.ReplicaExif;
import br.gov.pr.detran.vistoria.widgets.gps.GPSTracker;
import br.gov.pr.detran.vistoria.widgets.image.ScalingUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ImageUtils {

	protected static final String TAG = "ImageUtils";
	
	/**
	 * Timestamp part of the current package name; set only by gerarNomePacoteVistoria and shared
	 * by every later naming call.
	 */
	private static Long dataVistoria;
	
	/**
	 * Vehicle identifier part of the package name; gerarNomePacoteVistoria stores "" instead of
	 * null, so only a null timestamp or prefix blanks the name.
	 */
	private static String identVeiculo;
	
	private static String prefixoServico;
	
	/**
	 * Appended after the index of every image that is not additional (see gerarNomeImagem with
	 * three arguments), so mandatory photos can be told apart by file name.
	 */
	public static final String IMAGEM_OBRIGATORIA_SUFIXO = "@";
	
	/**
	 * Running counter for additional photos; iniciarIndiceAdicional sets it and
	 * obterIndiceAdicional reads and advances it.
	 */
	private static int indiceFotoAdicional;
	
	/**
	 * Titles of additional digitalizations, keyed by zero-based position (see setTituloAdicional).
	 */
	private static SparseArray<String> saListaTituloDigitalizacao = new SparseArray<String>();
	
	protected static ArrayList<Integer> listaDocumentos = new ArrayList<Integer>();

	/**
	 * Callers pass a one-based indice, which is stored at indice - 1; for example, indice 1 lands
	 * at key 0 of the SparseArray. Putting to an existing key replaces its title.
	 */
	public static void setTituloAdicional(String tituloDigitalizacaoAdicional, int indice) {
		saListaTituloDigitalizacao.put(indice - 1, tituloDigitalizacaoAdicional);
	}
	
	/**
	 * Builds an in-memory ReplicaExif for a capture. Width, height and the current time are set
	 * only when data is non-empty, so the picture is decoded once just to read its size.
	 * Coordinates and camera id are set only when GPSTracker can give a location; otherwise the
	 * user is shown the location-settings alert and those fields stay at their defaults.
	 */
	public static ReplicaExif updateReplicaExif(int idCamera, byte[] data, Context context) {
		ReplicaExif replicaExif = new ReplicaExif();
		GPSTracker gps = new GPSTracker(context);

		if (data != null && data.length > 0) {
			Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);
			replicaExif.setAlturaImagem(img.getHeight());
			replicaExif.setLarguraImagem(img.getWidth());
			replicaExif.setDataHora(new Date());
		}

		if (gps.canGetLocation()) {
			replicaExif.setLatitude(gps.getLatitude());
			replicaExif.setLongitude(gps.getLongitude());
			replicaExif.setIdCamera(idCamera);
		} else {
			gps.showSettingsAlert();
		}

		return replicaExif;
	}

	
	/**
	 * Stamps the current time, the bitmap's size and the accent-free description onto the file
	 * already written at arqGerado, saves it, and then rebuilds the digitalization's replica from
	 * the saved tags through updateListaExif. An IOException is logged and leaves both the file
	 * and the replica unchanged.
	 */
	public static void updateImagemExif(File arqGerado, Bitmap imagem,
			DigitalizacaoAnexadaPM digitalizacao) {
		try {
			double latitude = 0;
			double longitude = 0;

			ExifInterface exif = new ExifInterface(arqGerado.getAbsolutePath());

			if (exif != null) {

				if (latitude != 0) {
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
							formatarLatLon(latitude));
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
							latitude > 0 ? "N" : "S");
				}

				if (longitude != 0) {
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
							formatarLatLon(longitude));
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
							longitude > 0 ? "E" : "W");
				}
				
				// Written in the same "dd/MM/yyyy HH:mm:ss" pattern that updateListaExif and
				// atualizarDigitalizacao parse back, so the pattern must stay the same in all of
				// them.
				exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
						Locale.getDefault()).format(new Date()));
				
				exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(imagem.getWidth()));
				exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(imagem.getHeight()));
				
				exif.setAttribute(ExifInterface.TAG_USER_COMMENT, StringUtils.substituirCaracteresAcentuados(digitalizacao.getDescricao()));

				exif.saveAttributes();

				// Must come after saveAttributes, because updateListaExif reads width, height and
				// date back from this ExifInterface.
				updateListaExif(digitalizacao, exif);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * File name inside the current package: package name, "_", index, then
	 * Parametros.EXTENSION_FILE. If gerarNomePacoteVistoria has not run, the result starts with
	 * "_".
	 */
	public static String gerarNomeImagem(int index) {		
		return new StringBuilder().append(obterNomePacoteVistoria()).append("_")
				.append(index).append(Parametros.EXTENSION_FILE).toString();
	}
	
	/**
	 * Joins timestamp, prefix and vehicle id with underscores, after removing "_" and "-" from the
	 * id; for example 1000, "SV" and "AB-12_3" give "1000_SV_AB123". If any of the three is null,
	 * the result is "".
	 */
	public static String obterNomePacoteVistoria() {
		return dataVistoria != null && prefixoServico != null && identVeiculo != null ? 
				new StringBuilder().append(dataVistoria).append("_").append(prefixoServico)
				.append("_").append(identVeiculo.replaceAll("_", "").replaceAll("-", "")).toString() : "";
	}
	
	/**
	 * Stores the three parts in the static fields, so every later call to obterNomePacoteVistoria
	 * and gerarNomeImagem(int) uses them, and returns the name built from them.
	 */
	public static String gerarNomePacoteVistoria(Long timestampVistoria, String prefixoServico, String identVeiculo) { 
		dataVistoria = timestampVistoria;
		ImageUtils.prefixoServico = prefixoServico;
		ImageUtils.identVeiculo = identVeiculo == null ? "" : identVeiculo;
		
		return obterNomePacoteVistoria();
	}
	
	public static SparseArray<String> getListaTituloDigitalizacao() {
		return saListaTituloDigitalizacao;
	}
	
	/**
	 * Confere se o arquivo do tipo ZIP existe para uma nova vistoria
	 * @param nomePacote
	 * @return
	 */
	public static boolean existeArquivoVistoria(String nomePacote) {
		// The name is used exactly as given here, while obterTamanhoPacote strips special
		// characters first, so the two only agree for names that have none.
		String nomeArquivoPacote = Parametros.PATH_IMAGE + File.separator + nomePacote + ".zip";
		return (new File(nomeArquivoPacote)).exists();
		
	}
	
	/**
	 * The number of entries in the package folder is taken as the step reached: a null or blank
	 * name, a missing path, or a plain file all give 0. The name is trimmed before the path is
	 * built.
	 */
	public static int recuperarEtapaVistoria(String nomePacote) {
		if ((nomePacote == null) || (TextUtils.isEmpty(nomePacote.trim()))) {
			return 0;
		}
		
		String nomeArquivoPacote = Parametros.PATH_IMAGE + File.separator + nomePacote.trim();
		
		File pacote = new File(nomeArquivoPacote);
		if (!pacote.exists() || !pacote.isDirectory()) {
			return 0;
		}
		
		return pacote.listFiles().length;
	}
	
	public static String gerarImagem(DigitalizacaoAnexadaPM digitalizacao) throws Exception {
		// The path is relative to PATH_IMAGE: the package folder of the digitalization's
		// inspection plus the file name. Date and coordinates come from the replica, so
		// getReplicaExif must not be null.
		String nomeCompletoArquivo = digitalizacao.getVistoria().getNomePacoteDigitalizacoes()
				+ File.separator +  digitalizacao.getNomeArquivo();
		
		return gerarImagem(nomeCompletoArquivo, 
				 digitalizacao.getImagem(), 
				 digitalizacao.getReplicaExif().getDataHora(), 
				 digitalizacao.getReplicaExif().getLatitude(), 
				 digitalizacao.getReplicaExif().getLongitude());
	}

	/**
	 * Monta nome de cada imagem de acordo com a imagem capturada. Se a imagem for obrigatoria eh adicionado um caracter na
	 * final do nome do arquivo.
	 * @param nomePacote
	 * @param index
	 * @param isAdicional
	 * @return
	 */
	public static String gerarNomeImagem(String nomePacote, int index, boolean isAdicional) {
		// For example, package "P", index 3 and isAdicional false give "P_3@" followed by
		// EXTENSION_FILE; with isAdicional true the "@" is left out.
		StringBuilder sbNomeImagem = new StringBuilder();
		
		sbNomeImagem.append(nomePacote).append("_").append(index);
		
		if (!isAdicional) {
			sbNomeImagem.append(IMAGEM_OBRIGATORIA_SUFIXO);
		}
		
		sbNomeImagem.append(Parametros.EXTENSION_FILE);
		
		return sbNomeImagem.toString();
	}
	
	/**
	 * Calcula o tamanho do arquivo ZIP gerado com as fotos anexadas
	 * 
	 * @param nomePacote
	 *            - nome do pacote (vistoria)
	 * @return - tamanho do arquivo em megas
	 */
	public static double obterTamanhoPacote(String nomePacote) {
		if ((nomePacote != null) && (nomePacote.length() > 0)) {
			// Special characters are removed from the package name, matching the ZIP names that
			// removerDiretoriosTemporarios keeps.
			String localNomeZip = Parametros.PATH_IMAGE + File.separator + StringUtils.removerCaracEspecial(nomePacote) + ".zip";
			
			File arquivoZip = new File(localNomeZip);
			if (arquivoZip.exists()) {
				// Converts bytes to megabytes by dividing by 1024 twice; for example, 2,097,152
				// bytes gives 2.0. A missing file or an empty name gives 0.0.
				return (arquivoZip.length() / 1024.0) / 1024.0;
			}
		}

		return 0.0;
	}
	
	/**
	 * Atualizar todos os dados referentes a uma digitalizacao, incluindo seus metadados.
	 * @param digitalizacao
	 * @param idCamera
	 * @param dataVistoria
	 * @param diretorioFotos
	 * @return
	 */
	public static boolean atualizarDigitalizacao(DigitalizacaoAnexadaPM digitalizacao, 
			int idCamera, Date dataVistoria, String diretorioFotos) {
		// Returns true only after the file is rescaled and the digitalization holds the new bytes
		// and replica. A bitmap that cannot be decoded, or any exception, gives false and leaves
		// the digitalization unchanged.
		try {
			String filePath = diretorioFotos + File.separator
					+ digitalizacao.getNomeArquivo();

			File arqGerado = new File(filePath);

			// recupera todos os atributos do arquivo original
			ExifInterface exifOriginal = new ExifInterface(filePath);
			// The original tags are read before the file is deleted and rewritten, because JPEG
			// compression writes a file without them.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel, half of the default ARGB_8888, which keeps the
			// full-size decode lighter; dithering softens the reduced colour depth.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;

			Bitmap unscaledBitmap = BitmapFactory.decodeFile(
					arqGerado.getAbsolutePath(), options);
			if (unscaledBitmap != null) {// consegue carregar o bitmap
				Bitmap pictureTaken = ScalingUtilities.createScaledBitmap(
						unscaledBitmap, Parametros.MAX_IMAGE_WIDTH,
						Parametros.MAX_IMAGE_HEIGHT,
						ScalingUtilities.ScalingLogic.FIT);

				// deleta foto original
				arqGerado.delete();

				unscaledBitmap.recycle();
				// criando foto escalada novamente
				FileOutputStream outputStream = new FileOutputStream(new File(
						filePath));
				try {
					pictureTaken.compress(Bitmap.CompressFormat.JPEG, Parametros.QUALIDADE_IMAGEM,
							outputStream);
				} finally {
					outputStream.close();
				}

				// Writes date, size and description on the new file and replaces the
				// digitalization's replica with one built from those tags.
				updateImagemExif(arqGerado, pictureTaken, digitalizacao);
				pictureTaken.recycle();

				ExifInterface exif = new ExifInterface(filePath);

				// copia os atributos do arquivo original para o novo arquivo
				// gerado com a imagem original

				if (exif != null) {
					String lat = "";
					String latRef = "";
					String lng = "";
					String lngRef = "";
					String date = "";

					// GPS and date are copied from the original file; a missing latitude or
					// longitude becomes zero in DMS form with reference "N" or "E", and a missing
					// date becomes the current time.
					if (exifOriginal.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
						lat = exifOriginal
								.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					} else {
						lat = formatarLatLon(0.0);
					}
					if (exifOriginal
							.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
						latRef = exifOriginal
								.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
					} else {
						latRef = "N";
					}
					if (exifOriginal
							.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
						lng = exifOriginal
								.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					} else {
						lng = formatarLatLon(0.0);
					}
					if (exifOriginal
							.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
						lngRef = exifOriginal
								.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
					} else {
						lngRef = "E";
					}
					if (exifOriginal.getAttribute(ExifInterface.TAG_DATETIME) != null) {
						date = exifOriginal
								.getAttribute(ExifInterface.TAG_DATETIME);
					} else {
						date = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
								Locale.getDefault()))
								.format(new Date());
					}

					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
							latRef);
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
							lngRef);
					exif.setAttribute(ExifInterface.TAG_DATETIME, date);
					exif.saveAttributes();
				}

				// The comment is written only when the tag is still empty. updateImagemExif has
				// already set it from the description, so the "Nao definido" fallback applies only
				// when that value did not survive.
				if ((exif != null) && (exif.getAttribute(ExifInterface.TAG_USER_COMMENT) == null)) {
					exif.setAttribute(ExifInterface.TAG_USER_COMMENT, 
							StringUtils.substituirCaracteresAcentuados(TextUtils.isEmpty(digitalizacao.getDescricao()) ? "Nao definido" : 
							StringUtils.substituirCaracteresAcentuados(digitalizacao.getDescricao())));
					
					exif.saveAttributes();
				}

				ReplicaExifPM replicaExif;
				
				//Cria replica exif novo, caso exista um novo, significa que eh um arquivo novo.
				if (digitalizacao.getIdDigitalizacao() == null) {
					replicaExif = new ReplicaExifPM();
				} else { //caso contrario reaproveita o existente e altera dados do mesmo
					replicaExif = digitalizacao.getReplicaExif();	
				}
				
				replicaExif.setIdCamera(idCamera);
				// Value and reference are joined, for example "25/1,30/1,0.0/1000" + "S", which
				// extrairLatLonExif turns into -25.5.
				replicaExif.setLatitude(extrairLatLonExif(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)));
				replicaExif.setLongitude(extrairLatLonExif(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)));
				
				Date dataHora = null;

				// The date is stored as "dd/MM/yyyy HH:mm:ss" in the default locale, not in the
				// EXIF standard form. A parse failure leaves dataHora null, and the dataVistoria
				// argument is used instead.
				try {
					SimpleDateFormat f = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss", Locale.getDefault());
					dataHora = f.parse(exif
							.getAttribute(ExifInterface.TAG_DATETIME));
				} catch (ParseException pe) {
				}

				if (dataHora == null)
					replicaExif.setDataHora(dataVistoria);
				else
					replicaExif.setDataHora(dataHora);

				// Width and height are read back from the tags written by updateImagemExif, so
				// they describe the scaled image and not the original.
				replicaExif.setLarguraImagem(Long.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)));
				replicaExif.setAlturaImagem(Long.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)));
				
				//seta a referencia para a digitalizacao criada
				replicaExif.setDigitalizacaoAnexada(digitalizacao);
				
				//seta imagem e exif para o objeto
				digitalizacao.setImagem(org.apache.commons.io.FileUtils.readFileToByteArray(new File(filePath)));
				digitalizacao.setReplicaExif(replicaExif);
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Copia um arquivo para outro caminho
	 * 
	 * @param src
	 * @param dst
	 * @return
	 */
	public static boolean copiarArquivo(File src, File dst) {
		// Returns true only when every byte was copied. A null or missing source returns false
		// without opening anything, and any failure while opening or copying is logged and also
		// gives false.
		boolean copiado = false;
		InputStream entrada = null;
		OutputStream saida = null;

		if ((src == null) || !src.exists()) {
			return copiado;
		}
		
		try {
			entrada = new FileInputStream(src);
			saida = new FileOutputStream(dst);

			// Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
			byte[] buf = new byte[1024];
			int len;
			while ((len = entrada.read(buf)) > 0) {
				saida.write(buf, 0, len);
			}
			copiado = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here on success and on failure; dst is created or
			// overwritten when it opens.
			try {
				if (entrada != null) {
					entrada.close();
				}
				if (saida != null) {
					saida.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return copiado;
	}

	/**
	 * Calcula a orientacao da imagem
	 * 
	 * @param rotation
	 * @param orientation
	 * @param idCamera
	 * @return degrees
	 */
	public static int getDegreesCamera(int rotation, int orientation, int idCamera) {
		// Maps display rotation, orientation and camera facing to a rotation in degrees. Landscape
		// always gives 0 for rotations 0 and 90 and 180 for rotations 180 and 270. In portrait,
		// back and front camera get opposite values; for example, ROTATION_90 gives 270 for the
		// back camera and 90 for the front one. Any other rotation value returns 0.
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			if (idCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0
						: 270;
			} else {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0
						: 90;
			}
			break;
		case Surface.ROTATION_90:
			if (idCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0
						: 90;
			} else {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0
						: 270;
			}
			break;

		case Surface.ROTATION_180:
			if (idCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 180
						: 90;
			} else {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 180
						: 270;
			}
			break;

		case Surface.ROTATION_270:
			if (idCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 180
						: 270;
			} else {
				degrees = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 180
						: 90;
			}
			break;
		}
		return degrees;
	}

	/**
	 * Converte formato de latitude DMS para double.
	 * 
	 * @param stringDMS
	 *            Latitude no formato degre; minute; second
	 * @return double em graus decimais
	 */
	private static double extrairLatLonExif(String stringDMS) {
		// Expects three "numerator/denominator" pairs followed by a hemisphere letter; a trailing
		// "S" or "W" makes the result negative.
		int sinalNegativo = (stringDMS.endsWith("S") || stringDMS.endsWith("W")) ? 1
				: 0;

		String aux = stringDMS.replace("N", "");
		aux = aux.replace("S", "");
		aux = aux.replace("E", "");
		aux = aux.replace("W", "");

		// Degrees, minutes and seconds each become numerator divided by denominator, and are
		// combined as D + M/60 + S/3600; for example, "25/1,30/1,0.0/1000" gives 25 + 0.5 + 0 =
		// 25.5.
		String[] DMS = aux.split(",", 3);

		String[] stringD = DMS[0].split("/", 2);
		Double D0 = Double.valueOf(stringD[0]);
		Double D1 = Double.valueOf(stringD[1]);
		Double FloatD = D0 / D1;

		String[] stringM = DMS[1].split("/", 2);
		Double M0 = Double.valueOf(stringM[0]);
		Double M1 = Double.valueOf(stringM[1]);
		Double FloatM = M0 / M1;

		String[] stringS = DMS[2].split("/", 2);
		Double S0 = Double.valueOf(stringS[0]);
		Double S1 = Double.valueOf(stringS[1]);
		Double FloatS = S0 / S1;

		double result = Double
				.valueOf((FloatD + FloatM / 60 + FloatS / 3600));

		if (sinalNegativo == 1) {
			result = 0 - result;
		}

		return result;
	}

	/**
	 * Gera imagem e atualiza atributos em formato exif.
	 * 
	 * @param nomeArquivo
	 * @param data
	 * @param latitude
	 * @param longitude
	 * @return String - nome do arquivo gerado
	 */
	private static String gerarImagem(String nomeArquivo, byte[] data, 
			Date dataArquivo, double latitude, double longitude) throws Exception {
		// Any earlier file of the same name is removed, so the raw bytes are written to an empty
		// path.
		File arquivo = new File(Parametros.PATH_IMAGE, File.separator + nomeArquivo);
		
		if (arquivo.exists()) {
			arquivo.delete();
		}

		try {
			org.apache.commons.io.FileUtils.writeByteArrayToFile(arquivo, data);

			// The raw capture is written, decoded, scaled to fit MAX_IMAGE_WIDTH by
			// MAX_IMAGE_HEIGHT, and then deleted before the scaled JPEG is written under the same
			// name.
			Bitmap unscaledBitmap = BitmapFactory.decodeFile(arquivo.getAbsolutePath());
			Bitmap pictureTaken = ScalingUtilities.createScaledBitmap(unscaledBitmap, Parametros.MAX_IMAGE_WIDTH,
							Parametros.MAX_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
			arquivo.delete();
			unscaledBitmap.recycle();

			FileOutputStream outputStream = new FileOutputStream(new File(
					Parametros.PATH_IMAGE, File.separator + nomeArquivo));
			try {
				pictureTaken.compress(Bitmap.CompressFormat.JPEG, Parametros.QUALIDADE_IMAGEM, outputStream);
			} finally {
				outputStream.close();
			}

			ExifInterface exif = new ExifInterface(Parametros.PATH_IMAGE
					+ File.separator + nomeArquivo);
			// Magnitudes go in the value tags and the sign in the reference tags; a coordinate of
			// exactly 0 is written as "S" or "W".
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N": "S");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, formatarLatLon(Math.abs(latitude)));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, formatarLatLon(Math.abs(longitude)));
			exif.setAttribute(ExifInterface.TAG_DATETIME, String.valueOf(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
							Locale.getDefault()).format(dataArquivo)));
			exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(pictureTaken.getWidth()));
			exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(pictureTaken.getHeight()));
			exif.saveAttributes();
			
			pictureTaken.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// An I/O failure gives a null return; other exceptions are passed on to the caller
			// through the throws clause.
			nomeArquivo = null;
		} catch (IOException e) {
			e.printStackTrace();
			nomeArquivo = null;
		}

		return nomeArquivo;
	}

	/**
	 * Formata latitude e longitude no formato exigido pela classe
	 * ExifInteface: string formatada no DMS(Degrees; Minutes; and Seconds),
	 * concatenado da seguinte forma: num1/denom1,num2/denom2,num3/denom3
	 * 
	 * @param valor
	 * @return String formatada
	 */
	private static String formatarLatLon(double valor) {
		// Degrees are the floored integer part, minutes the floored integer part of the remainder
		// times 60, and seconds the leftover times 3600000 over a denominator of 1000. For
		// example, 25.5 gives "25/1,30/1,0.0/1000". Callers pass the absolute value; the hemisphere
		// goes in the separate *_REF tag.
		int num1 = (int) Math.floor(valor);
		int num2 = (int) Math.floor((valor - num1) * 60);
		double num3 = (valor - (num1 + ((double) num2 / 60))) * 3600000;

		return num1 + "/1," + num2 + "/1," + num3 + "/1000";
	}

	/**
	 * Rebuilds the replica from the saved tags: the current one is copied to a POJO, or a new one
	 * is started, then height, width and date are overwritten. A date that does not parse is
	 * logged and the date is left as it was. The result is wrapped in a new ReplicaExifPM, so the
	 * digitalization ends up holding a different object than before.
	 */
	private static void updateListaExif(DigitalizacaoAnexadaPM digitalizacao,
			ExifInterface exif) {
		if (digitalizacao != null) {
			ReplicaExif replicaExif;
			if (digitalizacao.getReplicaExif() != null) {
				replicaExif = digitalizacao.getReplicaExif().toPOJO();
			} else {
				replicaExif = new ReplicaExif();
			}

			replicaExif.setAlturaImagem(Long.parseLong(exif
					.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)));
			replicaExif.setLarguraImagem(Long.parseLong(exif
					.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)));

			String dataImagem = exif.getAttribute(ExifInterface.TAG_DATETIME);

			try {
				replicaExif.setDataHora(new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss", Locale.getDefault())
						.parse(dataImagem));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			digitalizacao
					.setReplicaExif(new ReplicaExifPM().valueOf(replicaExif));
		}
	}
	
	/**
	 * Limpa diretories e arquivos temporarios da pasta de armazenamento das imagens
	 */
	public static void removerDiretoriosTemporarios(List<VistoriaPM> vistoriaListadas) {
		try {
			List<String> skipFilenames = new ArrayList<String>();
			
			for (VistoriaPM vistoria : vistoriaListadas) {
				// Package ZIPs of the listed inspections are kept, under the name they are written
				// with (no special characters). Every subdirectory is deleted, along with every
				// other file directly under PATH_IMAGE.
				skipFilenames.add(StringUtils.removerCaracEspecial(vistoria.getNomePacoteDigitalizacoes()) + ".zip");
			}

			File arq;
			// If PATH_IMAGE cannot be listed, the exception that follows is caught and logged
			// below, and nothing is deleted.
			File[] list = new File(Parametros.PATH_IMAGE, File.separator).listFiles();
			for (int i = 0; i < list.length;i++) {
				arq = list[i];
		        
		        if (arq.isDirectory()) {
		        	org.apache.commons.io.FileUtils.deleteDirectory(arq);		        
		        } else if (arq.isFile() && !skipFilenames.contains(arq.getName())){
		        	arq.delete();
		        }
		        
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The name is resolved inside PATH_IMAGE; the result of delete is not checked, so a missing
	 * file is silently ignored.
	 */
	public static void removerImagensFisica(String nomeArquivo) {
		try {
			File arqExcluir = new File(Parametros.PATH_IMAGE, File.separator
					+ nomeArquivo);
			arqExcluir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Takes a full path. Returns true unless an exception is thrown, whether or not a file was
	 * actually there to delete.
	 */
	public static boolean removerFoto(String nomeCompletoArquivo) {
		boolean removeu = false;
		// Removendo localmente
		try {
			File arqExcluir = new File(nomeCompletoArquivo);
			arqExcluir.delete();
			removeu = true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return removeu;
	}
	
	 /**
	  * The stored digitalization is removed by the file's base name through VistoriaController,
	  * and then the file itself is deleted from its full path.
	  */
	 public static boolean removerFotoCompleto(String nomeCompletoArquivo, Context context) {
		VistoriaController controller = new VistoriaController(context);
		
		controller.removerDigitalizacao((new File(nomeCompletoArquivo)).getName());
		
		return removerFoto(nomeCompletoArquivo);
	}
	
	/*
	 * Utilizando os seguintes campos da imagem
	 * 
	 * TAG_USER_COMMENT: Descricao do documento
	 * TAG_GPS_LATITUDE: Latitude
	 * TAG_GPS_LONGITUDE: Longitude
	 * TAG_DATETIME: Data Ultima Modificacao
	 * TAG_IMAGE_WIDTH: Largura
	 * TAG_IMAGE_LENGTH: Altura
	 */
	public static LinkedHashMap<String, String> showExif(ExifInterface exif) {
		// Builds display lines in a fixed order: description, latitude, longitude, date and
		// resolution, which LinkedHashMap keeps in insertion order. A null exif or a missing tag
		// shows "Nao definido", "--" or "???", and a missing hemisphere reference defaults to "N"
		// or "E".
		LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
	    
		String desc = exif != null && exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null ?
				exif.getAttribute(ExifInterface.TAG_USER_COMMENT) : "Nao definido";
		String lat = exif != null && exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null ?
				exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) : null;
		String latRef = exif != null && exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null ? 
				exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) : "N";
		String lng = exif != null && exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null ? 
				exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) : null;
		String lngRef = exif != null && exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null ? 
				exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) : "E";
		String dt = exif != null && exif.getAttribute(ExifInterface.TAG_DATETIME) != null ? 
				exif.getAttribute(ExifInterface.TAG_DATETIME) : "???";
		String width = exif != null && exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? 
				exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) : "???";
		String height = exif != null && exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? 
				exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) : "???";
        
		// Coordinates are converted through CoordenadaUtil, so they must be in the form that
		// DMSToDouble reads.
		Double latitude = lat != null ? CoordenadaUtil.DMSToDouble(lat) : 0.0;
		Double longitude = lng != null ? CoordenadaUtil.DMSToDouble(lng) : 0.0;
		
		// Create MAP
        info.put("Descrição: ", desc);
        info.put("Latitude: ", lat != null ? CoordenadaUtil.doubleToString(latitude) + " " + latRef : "--");
        info.put("Longitude: ", lng != null ? CoordenadaUtil.doubleToString(longitude) + " " + lngRef : "--");
        info.put("Data / Hora: ", dt);
        info.put("Resolução: ", width + " x " + height);
       
        return info;
	}
	
	/**
	 * Overwrites GPS, date and description on an existing image. Without a GPS location, both
	 * coordinates are written as zero, which maps to "S" and "W". An empty description is stored
	 * as "Não definido" unchanged; any other description has its accents replaced first.
	 */
	public static void saveExif(Activity activity, File image, String descricaoFoto) {
		try {
			ExifInterface exif = new ExifInterface(image.getAbsolutePath());

			if (exif != null) {
				GPSTracker gps = new GPSTracker(activity);
				
				double latitude = gps.canGetLocation() ? gps.getLatitude() : 0;
				double longitude = gps.canGetLocation() ? gps.getLongitude() : 0;
				String desc = TextUtils.isEmpty(descricaoFoto) ? "Não definido" : 
					StringUtils.substituirCaracteresAcentuados(descricaoFoto);
            
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, CoordenadaUtil.doubleToDMS(Math.abs(latitude)));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, CoordenadaUtil.doubleToDMS(Math.abs(longitude)));
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
				exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
				exif.setAttribute(ExifInterface.TAG_USER_COMMENT, desc);
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current value, then advances it; after iniciarIndiceAdicional(5), calls return
	 * 5, 6, 7 and so on.
	 */
	public static int obterIndiceAdicional() {
		return indiceFotoAdicional++;
	}
	
	public static void iniciarIndiceAdicional(int valorInicial) {
		indiceFotoAdicional = valorInicial;
	}
	
}
