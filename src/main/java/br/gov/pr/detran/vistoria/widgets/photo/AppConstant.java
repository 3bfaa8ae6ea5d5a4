package br.gov.pr.detran.vistoria.widgets.photo;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

	public static final String PHOTO_ALBUM = "vistorias";
	/**
	 * Arrays.asList gives a fixed-size list, so set works but add or remove throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
	
	// Durante carregamento de imagens, numero de colunas de imagens no Grid View
    public static final int NUM_OF_COLUMNS = 2;

    // Values abaixo sao para o layout grade onde as imagens sao posicionadas durante o carregamento
    // Gridview imagem
    public static final int GRID_PADDING = 1; // em dp
}
