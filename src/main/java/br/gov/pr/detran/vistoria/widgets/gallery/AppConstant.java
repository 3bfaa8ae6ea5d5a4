package br.gov.pr.detran.vistoria.widgets.gallery;

import java.util.Arrays;
import java.util.List;

/**
 * This class contains app constants
 * */
public class AppConstant {

	// Photo Album for this application
	public final static String PHOTO_ALBUM = "vistorias";

	// supported file formats
	public final static List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png");
	/**
	 * Used by GridViewImageAdapter both as the gap between columns and at each outer edge, which
	 * gives three gaps for two columns.
	 */
	public final static int GRID_PADDING = 1; // in dp
	public final static int NUM_OF_COLUMNS = 2;
}
