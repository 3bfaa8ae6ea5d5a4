/*
 * Runs the app's background work for vistorias as an Android IntentService. An intent carrying
 * SERVICE_OP either stops the work, registers a user code and starts three repeating timers, or
 * forces one status refresh. The timers drive atualizarVistorias, which asks the server for the
 * current situation of each vistoria that has a transmission id and saves changes locally. They
 * also drive enviarVistorias, which packages or transmits pending vistorias through async tasks,
 * and expurgarVistorias, which hands purging to VistoriaController. Static fields hold the
 * context, the two work stacks, the cached user code and the running flag, so the static entry
 * points depend on onCreate having run.
 */
package br.gov.pr.detran.vistoria.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.services.tasks.EmpacotarVistoriaTask;
import br.gov.pr.detran.vistoria.services.tasks.EnviarAnexoVistoriaTask;
import br.gov.pr.detran.vistoria.services.tasks.EnviarDadosVistoriaTask;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.vo.VistoriaVO;
import br.gov.pr.detran.vistoria.widgets.httpClient.RestProvider;
import br.gov.pr.detran.vistoria.widgets.network.ConnectionDetector;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IntentService runs onHandleIntent on its own worker thread, while timer tasks run on the timers'
 * threads, so the static state below is reached from several threads.
 */
public class VistoriaEletronicaService extends IntentService {

    /**
     * Set in onCreate and read by every static method. Until then it is null: enviarAgora(Long)
     * does nothing, and atualizarVistorias logs and returns.
     */
    private static Context context;
    private Timer timerAtualizacao;
    private Timer timerEnvio;
    private Timer timerExpurgo;

    /**
     * Read by each timer tick before it does any work. PARAR_SERVICOS and stopService clear it,
     * and REGISTRAR_USUARIO sets it.
     */
    private static boolean running;
    /**
     * Cached user code. getCodigoUsuario asks LoginController for the logged user only while this
     * is zero or less, so once positive it stays until another REGISTRAR_USUARIO intent overwrites
     * it.
     */
    private static int codUsuarioSentinela;
    /**
     * Work stacks: items are pushed in listing order and popped in reverse. The contains check,
     * which relies on VistoriaPM equality, keeps an item from being queued twice.
     */
    private static Stack<VistoriaPM> filaEnvio;
    private static Stack<VistoriaPM> filaAtualizacao;
    /**
     * Set by aguardarProcessamentoFoto and cleared by liberarExecucao. While true, the refresh
     * loop pops nothing. Volatile, so the loop sees the release made under the class lock.
     */
    private static volatile boolean aguardandoProcessamentoFoto;
    /**
     * Only stored and returned by the accessors below. onCreate resets this to null but leaves
     * etapaRegistro as it was.
     */
    private static VistoriaPM vistoriaEmRegistro;
    private static int etapaRegistro;

    private static final String SERVICE_MANAGER = "VISTORIA_SERVICE_MANAGER";
    /**
     * One minute: the refresh timer first fires one interval after registration, then every
     * minute.
     */
    private static final long INTERVALO_ATUALIZACAO = 60 * 1000;
    /**
     * 5 × 60 000 = 300 000 ms; the send timer fires at once on registration and then every five
     * minutes.
     */
    private static final long INTERVALO_ENVIO = 60 * 1000 * 5;
    /**
     * 60 × 60 × 1000 × 24 = 86 400 000 ms, one day. The product fits in int before widening to
     * long, and the purge first runs a day after registration.
     */
    private static final long INTERVALO_EXPURGO = 60 * 60 * 1000 * 24;

    public VistoriaEletronicaService() {
        // IntentService uses this name for its worker thread.
        super(SERVICE_MANAGER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VistoriaEletronicaService.context = this;
        // Recreating the stacks drops anything still queued from an earlier instance.
        VistoriaEletronicaService.filaEnvio = new Stack<>();
        VistoriaEletronicaService.filaAtualizacao = new Stack<>();

        // running is kept: the shared timers outlive this instance and check it on every tick.
        // Timers come from getInstance, so they are shared across service instances. The isRunning
        // checks below rely on this to avoid scheduling a second copy of each task.
        timerAtualizacao = AtualizacaoVistoriaTimer.getInstance();
        timerEnvio = EnvioVistoriaTimer.getInstance();
        timerExpurgo = ExpurgoVistoriaTimer.getInstance();

        vistoriaEmRegistro = null;

    }

    @Override
    public boolean stopService(Intent name) {
        // Clearing running before stopping the timers means any tick that still fires skips its
        // work.
        running = false; //Stop services interno
        ((AtualizacaoVistoriaTimer) timerAtualizacao).stop();
        ((EnvioVistoriaTimer) timerEnvio).stop();
        ((ExpurgoVistoriaTimer) timerExpurgo).stop();
        return super.stopService(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Missing extras and a missing SERVICE_OP both fall back to PARAR_SERVICOS, so a bare
        // intent stops the timers.
        int operacao = ServiceConstants.OPERACOES.PARAR_SERVICOS;
        if (intent.getExtras() != null) {
            operacao = intent.getExtras().getInt("SERVICE_OP", ServiceConstants.OPERACOES.PARAR_SERVICOS); // Obter referência à operação solicitada
        }

        switch (operacao) {

            case ServiceConstants.OPERACOES.PARAR_SERVICOS: // Cancelar operações
                running = false;
                ((AtualizacaoVistoriaTimer) timerAtualizacao).stop();
                ((EnvioVistoriaTimer) timerEnvio).stop();
                ((ExpurgoVistoriaTimer) timerExpurgo).stop();
                break;
            case ServiceConstants.OPERACOES.REGISTRAR_USUARIO: // Registrar operações para o usuário de código contido dentro do intent
                Log.i("VistoriaServiceManager", "onHandleIntent: Recebi um pedido para registrar o usuário...");
                // running is set even when COD_USUARIO turns out negative. In that case no timer
                // is scheduled, but the log below still reports the code as registered.
                running = true;
                if (intent.getExtras() != null) {
                    codUsuarioSentinela = intent.getExtras().getInt("COD_USUARIO", -1);
                    // The test is greater than -1, so a code of 0 also schedules the timers;
                    // getCodigoUsuario then treats 0 as unset and loads the logged user.
                    if (codUsuarioSentinela > -1) {

                        if (!((AtualizacaoVistoriaTimer) timerAtualizacao).isRunning()) { // Configurando timer de atualização
                            // A timer cancelled by op -1 cannot be scheduled again: take a new one.
                            timerAtualizacao = AtualizacaoVistoriaTimer.getInstance();
                            timerAtualizacao.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    // Each tick re-reads the static running flag, so clearing it
                                    // silences the task even while the timer keeps firing.
                                    if (running) {
                                        atualizarVistorias();
                                    }
                                }
                            }, INTERVALO_ATUALIZACAO, INTERVALO_ATUALIZACAO);
                        }

                        if (!((EnvioVistoriaTimer) timerEnvio).isRunning()) { // Configurando timer de envio
                            // A timer cancelled by op -1 cannot be scheduled again: take a new one.
                            timerEnvio = EnvioVistoriaTimer.getInstance();
                            timerEnvio.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (running) {
                                        enviarVistorias();
                                    }
                                }
                            }, 0, INTERVALO_ENVIO);
                        }

                        if (!((ExpurgoVistoriaTimer) timerExpurgo).isRunning()) { // Configurando timer de expurgo
                            // A timer cancelled by op -1 cannot be scheduled again: take a new one.
                            timerExpurgo = ExpurgoVistoriaTimer.getInstance();
                            timerExpurgo.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (running) {
                                        expurgarVistorias();
                                    }
                                }
                            }, INTERVALO_EXPURGO, INTERVALO_EXPURGO);
                        }
                    }
                    Log.i("VistoriaServiceManager", "onHandleIntent: Usuário de código " + codUsuarioSentinela + " foi registrado!");
                }
                break;
            case ServiceConstants.OPERACOES.ATUALIZAR_VISTORIAS: // Forçar atualizações das vistorias
                Log.i("VistoriaServiceManager", "onHandleIntent: Recebi um pedido para forçar atualização de status das vistorias armazenadas ...");
                // Runs the refresh on the IntentService worker thread rather than a timer thread,
                // under this instance's monitor.
                atualizarVistorias();
                break;
            default:
                Log.i("VistoriaServiceManager", "onHandleIntent: Fui acionado, mas nenhuma operação válida foi informada  ...");
                break;
        }

    }

    /**
     * Needs context and a positive user code. It fills filaAtualizacao from the PARA_ATUALIZACOES
     * listing, then drains it. A popped vistoria is queried only when the device is connected and
     * its package has a non-empty idTransmissao. Skipped or failed items are not pushed back; they
     * come back only if a later listing includes them. As an instance-synchronized method it holds
     * a different monitor than the static enviarVistorias, so the two can run at the same time.
     */
    private synchronized void atualizarVistorias() {

        if (context != null && getCodigoUsuario() > 0) {
            try {
                //Obter vistorias para atualização
                VistoriaController controller = new VistoriaController(this);
                List<VistoriaPM> listaVistorias = controller.listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_ATUALIZACOES);
                if (listaVistorias != null && listaVistorias.size() > 0 && filaAtualizacao != null) {
                    for (VistoriaPM v : listaVistorias) {
                        // With the stack holding A and a listing of A and B, only B is pushed; the
                        // pop order is then B, A.
                        if (!filaAtualizacao.contains(v)) {
                            filaAtualizacao.push(v);
                        }
                    }
                }
                // Processar comandos de atualizações agendados
                if (filaAtualizacao != null && filaAtualizacao.size() > 0) {
                    RestProvider restProvider = new RestProvider(context);
                    // The loop only ends once the stack is empty. While
                    // aguardandoProcessamentoFoto is true, no item is popped, so the loop waits,
                    // checking every 100 ms, until liberarExecucao is called.
                    while (filaAtualizacao.size() > 0) {
                        if (!aguardandoProcessamentoFoto) {
                            VistoriaPM vistoriaPM = filaAtualizacao.pop();
                            boolean podeAtualizar = true;
                            // Connectivity is checked again for each item, so after a dropped
                            // connection the remaining items are popped without a server call.
                            podeAtualizar = podeAtualizar && isConectado() && vistoriaPM != null && vistoriaPM.getPacoteVistoria() != null && vistoriaPM.getPacoteVistoria().getIdTransmissao() != null && vistoriaPM.getPacoteVistoria().getIdTransmissao().length() > 0;

                            if (podeAtualizar) { //Tenta atualizar os status com o servidor

                                // The key put into json below matches the {idTransmissao}
                                // placeholder appended here.
                                String url = VistoriaServiceHelper.getUrl(Resources.OBTER_SITUACAO_VISTORIA).concat("/{idTransmissao}");
                                VistoriaVO vistoriaRetornada = null;
                                try {
                                    // Obtendo token do usuário
                                    UsuarioPM usuarioPM = new LoginController(context).obterUsuarioLogado();
                                    if (usuarioPM != null && usuarioPM.getToken() != null && usuarioPM.getToken().length() > 0) {
                                        Map<String, Object> json = new HashMap<>();
                                        json.put("idTransmissao", vistoriaPM.getPacoteVistoria().getIdTransmissao());
                                        vistoriaRetornada = (VistoriaVO) restProvider.getObjeto(url, json, null, VistoriaVO.class, usuarioPM.getToken());
                                    }

                                    // Only a change of situation is saved. A null situation in the
                                    // reply throws on compareTo and is logged by the inner catch,
                                    // leaving the local record unchanged.
                                    if (vistoriaRetornada != null && vistoriaRetornada.getSituacaoVistoria().compareTo(vistoriaPM.getSituacaoVistoria()) != 0) {

                                        // Rejected and corrupted replies carry the refusal reason;
                                        // only a corrupted one also marks the package CORROMPIDO.
                                        // AGUARDANDO_ANALISE marks the package ENVIADO, and any
                                        // other new situation updates only the situation.
                                        if (SituacaoVistoria.REJEITADO == vistoriaRetornada.getSituacaoVistoria() || SituacaoVistoria.CORROMPIDO == vistoriaRetornada.getSituacaoVistoria()) {
                                            vistoriaPM.setMotivoIndeferimento(vistoriaRetornada.getMotivoIndeferimento());
                                            if (SituacaoVistoria.CORROMPIDO == vistoriaRetornada.getSituacaoVistoria()) {
                                                vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.CORROMPIDO);
                                            }
                                        } else if (SituacaoVistoria.AGUARDANDO_ANALISE == vistoriaRetornada.getSituacaoVistoria()) {
                                            vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.ENVIADO);
                                        }
                                        vistoriaPM.setSituacaoVistoria(vistoriaRetornada.getSituacaoVistoria());

                                        new VistoriaController(context).salvarVistoria(vistoriaPM); // ATUALIZA OBJETO NO DISPOSITIVO!
                                    } else {
                                        Log.i("AtualizarSituacao", "Vistoria não necessita ser atualizada...");
                                    }

                                } catch (Exception e) {
                                    Log.e("AtualizarSituacao", (e.getMessage() == null ? "Null pointer em doInBackground" : e.getMessage()));
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An InterruptedException from this sleep ends the whole refresh
                            // through the outer catch, leaving the remaining items on the stack
                            // for the next run.
                            Thread.sleep(100);
                        }

                    }
                }


            } catch (Exception e) {
                Log.e("VistoriaServiceManager", (e.getMessage() == null ? "Null pointer em atualizarVistorias" : e.getMessage()));
                e.printStackTrace();
            }
        } else {
            Log.i("VistoriaServiceManager", "atualizarVistorias: O código do usuário não foi atribuído...");
        }
    }


    /**
     * Runs once a day from the purge timer. VistoriaController decides which records go for
     * PARA_EXPURGO, and any exception is only logged.
     */
    private synchronized void expurgarVistorias() {
       try {
            Log.i("ExpurgarVistorias", "Entrou no expurgarVistorias");
            new VistoriaController(this).expurgarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_EXPURGO);
        } catch (Exception e) {
            Log.e("VistoriaServiceManager", (e.getMessage() == null ? "Null pointer em expurgarVistorias" : e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Public and static, so other code can start a send pass outside the timer. It holds the class
     * monitor, which enviarAgora also takes, so the two never overlap.
     */
    public static synchronized void enviarVistorias() {
        // May query LoginController when no code is cached yet.
        if (getCodigoUsuario() <= 0) {
            Log.i("VistoriaServiceManager", "enviarVistorias: O código do usuário não foi atribuído...");
            return;
        }

        try {
            //Obter vistorias para envio
            VistoriaController controller = new VistoriaController(context);
            List<VistoriaPM> listaVistorias = controller.listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_ENVIO);
            if (listaVistorias != null && listaVistorias.size() > 0 && filaEnvio != null) {
                for (VistoriaPM v : listaVistorias) {
                    if (!filaEnvio.contains(v)) {
                        filaEnvio.push(v);
                    }
                }
            }
            // Processar comandos de envios agendados
            if (filaEnvio != null && filaEnvio.size() > 0 && isConectado()) {
                while (filaEnvio.size() > 0) {
                    VistoriaPM vistoriaPM = filaEnvio.pop();
                    if (vistoriaPM != null && isConectado()) {
                        enviarAgora(vistoriaPM);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("VistoriaServiceManager", (e.getMessage() == null ? "Null pointer em atualizarVistorias" : e.getMessage()));
            e.printStackTrace();
        }

    }

    /**
     * Called only from the offline branch of enviarAgora. An unpackaged vistoria is handed to
     * EmpacotarVistoriaTask by id alone, on the thread-pool executor rather than the serial one
     * used for sending; a packaged one is saved directly.
     */
    private static void salvarVistoriaDispositivo(VistoriaPM vistoriaPM) {
        long idVistoria = vistoriaPM.getIdVistoria();
        boolean empacotarVistoria = !isEmpacotada(vistoriaPM);
        if (empacotarVistoria) { // Antes de fazer o envio, certificar-se que vistoria está empacotada!
            Log.i("VistoriaServiceManager", "salvarVistoriaDispositivo: A vistoria de id " + idVistoria + " ainda não foi empacotada. Criando pacote para a vistoria...");
            new EmpacotarVistoriaTask(context).executeOnExecutor(EmpacotarVistoriaTask.THREAD_POOL_EXECUTOR, idVistoria);
        } else {
            // Se estiver tudo ok, apenas salva o objeto no dispositivo
            new VistoriaController(context).salvarVistoria(vistoriaPM);
        }
    }


    /**
     * A vistoria counts as packaged only when all five checks pass: package present, serialized
     * data not blank, package name not blank, data parses as VistoriaVO, and the file exists. resp
     * short-circuits the later checks, and any exception, such as malformed JSON, yields false.
     */
    private static boolean isEmpacotada(VistoriaPM vistoriaPM) {
        boolean resp = false;
        try {
            resp = vistoriaPM.getPacoteVistoria() != null;
            resp = resp && vistoriaPM.getPacoteVistoria().getVistoriaSerializada() != null && vistoriaPM.getPacoteVistoria().getVistoriaSerializada().trim().length() > 0;
            resp = resp && vistoriaPM.getNomePacoteDigitalizacoes() != null && vistoriaPM.getNomePacoteDigitalizacoes().trim().length() > 0;
            // The date pattern must match the one used when serializing; a parse that yields null
            // also fails the check.
            resp = resp && new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ").create().fromJson(vistoriaPM.getPacoteVistoria().getVistoriaSerializada(), VistoriaVO.class) != null;
            resp = resp && ImageUtils.existeArquivoVistoria(StringUtils.removerCaracEspecial(vistoriaPM.getNomePacoteDigitalizacoes()));
            if (resp) {
                Log.i("VistoriaServiceManager", "vistoriaJaEmpacotada: Existe o pacote zipado da vistoria ...");
            } else {
                Log.i("VistoriaServiceManager", "vistoriaJaEmpacotada: A vistoria de id " + vistoriaPM.getIdVistoria() + " ainda não possui pacote ou o pacote está corrompido ...");
            }
        } catch (Exception e) {
            resp = false;
            Log.e("VistoriaServiceManager", (e.getMessage() == null ? "Null pointer em vistoraJaEmpacotada" : "Erro ao verificar a existência de pacote da vistoria: " + e.getMessage()));
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Expects getPacoteVistoria() to be non-null, which enviarAgora ensures by calling
     * isEmpacotada first. For example, AGUARDANDO_TRANSMISSAO with an idTransmissao of "abc" is
     * not a first send, so it goes to the attachment task.
     */
    private static boolean isPrimeiroEnvio(VistoriaPM vistoriaPM) {
        boolean primeiroEnvio = true;
        primeiroEnvio = primeiroEnvio && SituacaoVistoria.AGUARDANDO_TRANSMISSAO.equals(vistoriaPM.getSituacaoVistoria());
        primeiroEnvio = primeiroEnvio && (vistoriaPM.getPacoteVistoria().getIdTransmissao() == null || vistoriaPM.getPacoteVistoria().getIdTransmissao().trim().length() == 0);
        return primeiroEnvio;
    }

    /**
     * Builds a new ConnectionDetector from the static context on every call, and callers check it
     * several times per item.
     */
    private static boolean isConectado() {
        Log.i("VistoriaServiceManager", "isConectado: Verificando conectividade ...");
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    private static synchronized void enviarAgora(VistoriaPM vistoriaPM) {

        // A vistoria with no owner takes the cached user code and is saved before any send is
        // attempted.
        if(vistoriaPM != null && vistoriaPM.getCodigoUsuario() <= 0){
            vistoriaPM.setCodigoUsuario(getCodigoUsuario());
            new VistoriaController(context).salvarVistoria(vistoriaPM);
        }

        //Tentar dar andamento no envio
        if(vistoriaPM != null ){
            if (isConectado()) {
                if(isEmpacotada(vistoriaPM)){
                    // Verificar se é o primeiro envio da vistoria
                    if (isPrimeiroEnvio(vistoriaPM)) {
                        Log.i("VistoriaServiceManager", "enviarVistorias: A vistoria de id " + vistoriaPM.getIdVistoria() + " já foi empacotada. Seus dados serão enviados agora...");
                        // Both send tasks go through AsyncTask.SERIAL_EXECUTOR, so sends run one
                        // at a time in submission order across all vistorias.
                        new EnviarDadosVistoriaTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, vistoriaPM);
                    } else { // Envio tardio de anexos
                        new EnviarAnexoVistoriaTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, vistoriaPM);
                    }
                }else{
                    Log.i("VistoriaServiceManager", "enviarVistorias: A vistoria de id " + vistoriaPM.getIdVistoria() + "não foi empacotada...");
                    // An unpackaged vistoria is not sent in this call; packaging is only started.
                    new EmpacotarVistoriaTask(context).executeOnExecutor(EmpacotarVistoriaTask.THREAD_POOL_EXECUTOR, vistoriaPM.getIdVistoria());
                }
            } else {
                // Apenas salvar a vistoria atualizando sua situação!
                vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
                // Assumes a package object exists; a null package throws here before the save.
                vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.AGUARDANDO_CONEXAO);
                salvarVistoriaDispositivo(vistoriaPM);
                Log.i("VistoriaServiceManager", "enviarVistorias: Tentei enviar a vistoria de id " + vistoriaPM.getIdVistoria() + ", mas não havia conexão...");
            }
        }

    }

    /**
     * Ignores null or negative ids. It does nothing before onCreate has set context, or when no
     * vistoria has that id.
     */
    public static synchronized void enviarAgora(Long idVistoria) {

        if (idVistoria != null && idVistoria >= 0 && context != null) {
            VistoriaPM vistoria = new VistoriaController(context).obterVistoria(idVistoria);

            if (vistoria != null) {
                enviarAgora(vistoria);
            }
        }


    }

    public synchronized static int getCodigoUsuario() {
        return getCodigoUsuario(VistoriaEletronicaService.context);
    }

    /**
     * If no user is logged in, usuario is null and the exception is only printed. The cached
     * value, still zero or less, is returned, and callers treat that as unassigned.
     */
    public synchronized static int getCodigoUsuario(Context context) {
        try {
            if (VistoriaEletronicaService.codUsuarioSentinela <= 0) {

                LoginController controller = new LoginController(context);
                UsuarioPM usuario = controller.obterUsuarioLogado();

                VistoriaEletronicaService.codUsuarioSentinela = usuario.getCodUsuario();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return VistoriaEletronicaService.codUsuarioSentinela;
    }

    public static boolean isRunning() {
        return running;
    }


    public synchronized static VistoriaPM getVistoriaEmRegistro() {
        return vistoriaEmRegistro;
    }

    public synchronized static void setVistoriaEmRegistro(VistoriaPM registro) {
        vistoriaEmRegistro = registro;
    }

    public synchronized static void setEtapaRegistro(int etapa) {
        etapaRegistro = etapa;
    }

    public synchronized static int getEtapaRegistro() {
        return etapaRegistro;
    }

    public synchronized static void aguardarProcessamentoFoto() {
        // atualizarVistorias checks the flag before each pop, so an item already being processed
        // finishes first.
        aguardandoProcessamentoFoto = true;
    }

    public synchronized static void liberarExecucao() {
        // Until this runs after aguardarProcessamentoFoto, a running refresh stays in its sleep
        // loop and keeps its thread busy.
        aguardandoProcessamentoFoto = false;
    }
}
