package br.gov.pr.detran.vistoria.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.domains.pms.PacoteVistoriaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.lists.holders.ItemVistoriaViewHolder;
import br.gov.pr.detran.vistoria.lists.items.ItemVistoria;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter da listagem de vistorias da tela de transmissao. Cada linha mostra o tipo de
 * identificacao, a identificacao do veiculo, a data de realizacao e um icone com a situacao
 * da vistoria e do envio do pacote. A listagem pode ser filtrada pela identificacao do veiculo.
 */
public class VistoriaListViewAdapter extends ArrayAdapter<ItemVistoria> implements Filterable {

	private static final Locale LOCALE_BR = new Locale("pt", "BR");

	private final LayoutInflater inflater;

	/**
	 * SimpleDateFormat is not thread-safe. In this class it is used only from getView, on the UI
	 * thread.
	 */
	private final SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE_BR);

	/** Todas as vistorias carregadas; a lista exibida e o subconjunto que passa no filtro. */
	private volatile List<ItemVistoria> todos = new ArrayList<ItemVistoria>();

	/** Texto do filtro atual, ja normalizado (vazio quando nao ha filtro). */
	private String filtroAtual = "";

	/**
	 * Created lazily and then reused, so every call to getFilter returns the same instance.
	 */
	private Filter filtro;

	/**
	 * Cria o adapter, inicialmente vazio.
	 * @param context contexto usado para inflar as linhas.
	 */
	public VistoriaListViewAdapter(final Context context) {
		super(context, R.layout.item_vistorias, new ArrayList<ItemVistoria>());
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Substitui o conteudo da lista pelas vistorias informadas, mantendo o filtro atual.
	 * @param vistorias vistorias a serem exibidas (null e tratado como lista vazia).
	 */
	public void loadData(final List<VistoriaPM> vistorias) {
		final List<ItemVistoria> itens = new ArrayList<ItemVistoria>();
		if (vistorias != null) {
			for (final VistoriaPM vistoria : vistorias) {
				if (vistoria != null) {
					itens.add(converter(vistoria));
				}
			}
		}
		// The list is replaced rather than mutated, so a filter pass on a background thread keeps
		// iterating its own list. The volatile field makes the new reference visible to that
		// thread.
		todos = itens;
		// The last published filter is reapplied, so a reload during a search still shows only the
		// matching rows.
		exibir(filtrar(itens, filtroAtual));
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		ItemVistoriaViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_vistorias, parent, false);
			holder = new ItemVistoriaViewHolder();
			holder.setTipoIdentificacaoTextView((TextView) view.findViewById(R.id.tipoIdentificacaoVeiculoTextview));
			holder.setIdentificacaoVeiculoTextView((TextView) view.findViewById(R.id.identificacaoVeiculoTextview));
			holder.setDataRealizacaoTextView((TextView) view.findViewById(R.id.dataRealizacaoTextview));
			holder.setStatusImageView((ImageView) view.findViewById(R.id.situacaoVistoriaImageView));
			view.setTag(holder);
		} else {
			holder = (ItemVistoriaViewHolder) view.getTag();
		}

		final ItemVistoria item = getItem(position);
		// Null fields are shown as empty text.
		holder.getTipoIdentificacaoTextView().setText(item.getTipoIdentificacao() != null ? item.getTipoIdentificacao().getDescricao() : "");
		holder.getIdentificacaoVeiculoTextView().setText(item.getIdentificacaoVeiculo() != null ? item.getIdentificacaoVeiculo() : "");
		holder.getDataRealizacaoTextView().setText(item.getDataRealizacao() != null ? formatoData.format(item.getDataRealizacao()) : "");
		holder.getStatusImageView().setImageResource(obterIcone(item.getSituacaoVistoria(), item.getSituacaoPacote()));
		holder.getStatusImageView().setContentDescription(item.getSituacaoVistoria() != null ? item.getSituacaoVistoria().getDescricao() : null);
		// Row colors alternate by position and are set on every bind, because rows are recycled.
		// Row 0 uses linhaPar.
		view.setBackgroundColor(getContext().getResources().getColor(position % 2 == 0 ? R.color.linhaPar : R.color.linhaImpar));
		return view;
	}

	/**
	 * Filtro pela identificacao do veiculo: mantem as vistorias cuja identificacao contem o texto
	 * informado, ignorando maiusculas/minusculas e caracteres que nao sejam letras ou numeros.
	 */
	@Override
	public Filter getFilter() {
		if (filtro == null) {
			filtro = new FiltroIdentificacao();
		}
		return filtro;
	}

	/** Converte a vistoria persistida no item exibido na lista. */
	private ItemVistoria converter(final VistoriaPM vistoria) {
		final ItemVistoria item = new ItemVistoria();
		// A null id becomes 0.
		item.setIdVistoria(vistoria.getIdVistoria() != null ? vistoria.getIdVistoria().longValue() : 0L);
		item.setIdentificacaoVeiculo(vistoria.getIdentificacaoVeiculo());
		item.setTipoIdentificacao(vistoria.getTipoIdentificacao());
		item.setDataRealizacao(vistoria.getDataRealizacao());
		item.setSituacaoVistoria(vistoria.getSituacaoVistoria());
		// The size is formatted with the pt-BR decimal comma. For example, 1.5 becomes "1,50 MB",
		// and a null size becomes an empty string.
		final Double tamanho = vistoria.getTamanhoPacoteImagens();
		// O tamanho e gravado em megabytes.
		item.setTamanhoPacote(tamanho != null ? String.format(LOCALE_BR, "%.2f MB", tamanho.doubleValue()) : "");

		final PacoteVistoriaPM pacote = vistoria.getPacoteVistoria();
		item.setSituacaoPacote(pacote != null ? pacote.getSituacaoPacote() : null);

		// Vistorias rejeitadas ou corrompidas pelo servidor mostram o motivo do indeferimento; as
		// demais, a ultima mensagem do servico de envio do pacote.
		final String motivoIndeferimento = vistoria.getMotivoIndeferimento() != null ? vistoria.getMotivoIndeferimento().getDescricao() : null;
		final String notificacao = pacote != null ? pacote.getNotificacaoServico() : null;
		String motivo;
		// Priority order: the rejection reason for REJEITADO, CORROMPIDO or INCONSISTENTE;
		// otherwise a non-blank notification; otherwise the reason if any; otherwise "". A
		// whitespace-only notification is skipped.
		if (motivoIndeferimento != null && (SituacaoVistoria.REJEITADO.equals(vistoria.getSituacaoVistoria())
				|| SituacaoVistoria.CORROMPIDO.equals(vistoria.getSituacaoVistoria())
				|| SituacaoVistoria.INCONSISTENTE.equals(vistoria.getSituacaoVistoria()))) {
			motivo = motivoIndeferimento;
		} else if (notificacao != null && notificacao.trim().length() > 0) {
			motivo = notificacao;
		} else {
			motivo = motivoIndeferimento != null ? motivoIndeferimento : "";
		}
		item.setMotivo(motivo);
		return item;
	}

	/** Escolhe o icone da linha a partir da situacao da vistoria e do pacote. */
	private static int obterIcone(final SituacaoVistoria vistoria, final SituacaoPacote pacote) {
		// The inspection situation decides the icon first. Situations not listed here fall through
		// to the package situation.
		if (vistoria != null) {
			switch (vistoria) {
			case APROVADO:
				return R.drawable.ic_sinc_aprovado;
			case UTILIZADO:
				return R.drawable.ic_sinc_utilizado;
			case REJEITADO:
			case COM_AVARIAS:
				return R.drawable.ic_sinc_rejeitado;
			case AGUARDANDO_ANALISE:
				return R.drawable.ic_sinc_aguardando_analise;
			case ANEXO_ENVIADO:
				return R.drawable.ic_sinc_transmitido;
			case CORROMPIDO:
			case INCONSISTENTE:
				return R.drawable.ic_sinc_falha_transmissao;
			case EM_TRANSMISSAO:
				// During transmission, a failed package send shows the failure icon instead of the
				// in-progress one.
				return pacote == SituacaoPacote.FALHA_ENVIO ? R.drawable.ic_sinc_falha_transmissao : R.drawable.ic_sinc_transmitindo;
			default:
				break;
			}
		}
		// Aguardando transmissao (ou situacao desconhecida): o detalhe vem do pacote.
		if (pacote != null) {
			switch (pacote) {
			case FALHA_ENVIO:
			case CORROMPIDO:
				return R.drawable.ic_sinc_falha_transmissao;
			case ENVIANDO:
			case PROCESSANDO_IMAGENS:
				return R.drawable.ic_sinc_transmitindo;
			case ENVIADO:
				return R.drawable.ic_sinc_transmitido;
			case APROVADO:
				return R.drawable.ic_sinc_aprovado;
			case REJEITADO:
				return R.drawable.ic_sinc_rejeitado;
			default:
				break;
			}
		}
		// Also returned when both situations are null.
		return R.drawable.ic_sinc_aguardando_transmissao;
	}

	/** Mantem apenas letras e numeros, em maiusculas, para comparar identificacoes. */
	private static String normalizar(final CharSequence texto) {
		// For example, "abc-1d23" becomes "ABC1D23". Locale.US keeps the case mapping independent
		// of the device language.
		return texto == null ? "" : texto.toString().replaceAll("[^a-zA-Z0-9]+", "").toUpperCase(Locale.US);
	}

	/** Retorna os itens cuja identificacao contem o texto normalizado informado. */
	private static List<ItemVistoria> filtrar(final List<ItemVistoria> itens, final String texto) {
		// The text must already be normalized. An empty text returns a new list holding every
		// item, never the list passed in.
		if (texto.length() == 0) {
			return new ArrayList<ItemVistoria>(itens);
		}
		final List<ItemVistoria> resultado = new ArrayList<ItemVistoria>();
		for (final ItemVistoria item : itens) {
			// Each identification is normalized the same way, so "ABC-1D23" matches the search
			// "1d2".
			if (normalizar(item.getIdentificacaoVeiculo()).contains(texto)) {
				resultado.add(item);
			}
		}
		return resultado;
	}

	/** Troca os itens exibidos e avisa a lista. Deve ser chamado na thread de interface. */
	private void exibir(final List<ItemVistoria> itens) {
		// notifyDataSetChanged religa o aviso automatico; desligado aqui, a lista e avisada uma vez so.
		setNotifyOnChange(false);
		// Notifying stays off during clear and addAll, so the list is told only once, after both.
		clear();
		addAll(itens);
		notifyDataSetChanged();
	}

	/** Filtro que roda fora da thread de interface e publica o resultado na lista. */
	private final class FiltroIdentificacao extends Filter {

		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {
			// Runs on a worker thread and reads the current list reference exactly once.
			final List<ItemVistoria> itens = filtrar(todos, normalizar(constraint));
			final FilterResults results = new FilterResults();
			results.values = itens;
			results.count = itens.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(final CharSequence constraint, final FilterResults results) {
			// The filter text is recorded only when the result is published on the UI thread.
			// loadData reapplies this value.
			filtroAtual = normalizar(constraint);
			exibir((List<ItemVistoria>) results.values);
		}
	}
}
