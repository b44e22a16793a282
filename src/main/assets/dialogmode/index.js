/*
 * Home's dialog page (WidgetContainerForMMP). The container shows each widget by calling
 * addView(type, json, canDelete, key) and the page functions below; the page answers through
 * IFlyCore.exec(key, action, argsJson). Each widget is one block in #list, in order.
 */

/* ---- Core API (the parts appended after it use only this) ---- */

var CONTAINER = 'WidgetContainer';
var renderers = {};
var dialogList = document.getElementById('list');

function el(parent, tag, text) {
    var e = document.createElement(tag);
    if (text !== undefined) {
        e.textContent = text;
    }
    parent.appendChild(e);
    return e;
}

function line(parent, text) {
    return el(parent, 'div', text);
}

function callCore(key, action, args) {
    var result = IFlyCore.exec(key, action, JSON.stringify(args || []));
    return result ? JSON.parse(result) : null;
}

function button(parent, label, key, action, args) {
    var b = el(parent, 'button', label);
    b.onclick = function () {
        callCore(key, action, typeof args === 'function' ? args() : args);
    };
    return b;
}

function blockOf(key) {
    var nodes = dialogList.childNodes;
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i].getAttribute('data-key') === key) {
            return nodes[i];
        }
    }
    return null;
}

function lastBlock(type) {
    var nodes = dialogList.childNodes;
    for (var i = nodes.length - 1; i >= 0; i--) {
        if (nodes[i].getAttribute('data-type') === type) {
            return nodes[i];
        }
    }
    return null;
}

/**
 * A block that is gone (null) is left alone: replay and progress may outlive their block. A block
 * redrawn since gets a new state line.
 */
function setState(block, text) {
    if (!block) {
        return;
    }
    if (!block.parts.state || block.parts.state.parentNode !== block) {
        block.parts.state = line(block);
    }
    block.parts.state.textContent = text;
}

/* ---- Blocks ---- */

/** A widget with no renderer: its string and number values as lines. */
function plainValues(block, data) {
    for (var name in data) {
        if (name !== 'taskHandler' && (typeof data[name] === 'string' || typeof data[name] === 'number')) {
            line(block, data[name]);
        }
    }
}

/** (Re)draws a block from its data; a widget that can be deleted gets a delete button. */
function fillBlock(block, data) {
    var key = block.getAttribute('data-key');
    block.textContent = '';
    block.parts = {};
    block.data = data;
    (renderers[block.getAttribute('data-type')] || plainValues)(block, data, key);
    if (block.canDelete) {
        button(block, '删除', CONTAINER, 'removeViewForJs', [key]);
    }
}

function addView(type, json, canDelete, key) {
    var block = document.createElement('div');
    block.className = 'widget';
    block.setAttribute('data-key', key);
    block.setAttribute('data-type', type);
    block.canDelete = canDelete;
    dialogList.appendChild(block);
    fillBlock(block, JSON.parse(json));
}

/** Called by the container after it removed the widget; a block the page dropped is gone already. */
function removeView(key) {
    var block = blockOf(key);
    if (block) {
        dialogList.removeChild(block);
    }
}

/** The page takes a block away and the container drops the widget (and its native view) too. */
function dropBlock(block) {
    dialogList.removeChild(block);
    callCore(CONTAINER, 'removeViewForJs', [block.getAttribute('data-key')]);
}

function removeCurrentCanDeleteView() {
    var nodes = dialogList.childNodes;
    for (var i = nodes.length - 1; i >= 0; i--) {
        if (nodes[i].canDelete) {
            dropBlock(nodes[i]);
            return;
        }
    }
}

/** Takes the part `name` (a button or bar the block keeps) out of every block. */
function dropPart(name) {
    var nodes = dialogList.childNodes;
    for (var i = 0; i < nodes.length; i++) {
        var part = nodes[i].parts[name];
        if (part) {
            part.parentNode.removeChild(part);
            nodes[i].parts[name] = null;
        }
    }
}

function removeButtons(node) {
    for (var i = node.childNodes.length - 1; i >= 0; i--) {
        var child = node.childNodes[i];
        if (child.tagName === 'BUTTON') {
            node.removeChild(child);
        } else if (child.childNodes) {
            removeButtons(child);
        }
    }
}

/** Numbers come marked with '&' and '^'; the dialled number has neither. */
function plainNumber(number) {
    return number.replace(/[&\^]/g, '');
}

/* ---- Container ---- */

/** Ready handshake: the container holds its scripts until these three arrive. */
window.onload = function () {
    callCore(CONTAINER, 'preLeastParseFinish');
    callCore(CONTAINER, 'businessLeastParseFinish');
    callCore(CONTAINER, 'loadFinish');
};

/** The page has no float layer or pop menu. */
function hideFloatLayer() {
}

/** The page shows no skin pictures. */
function changeSkin(skinPath) {
}

/** The language changed; a welcome list holds only the old language's choice, so it shows all. */
function invalidFocusView(oldLanguage, newLanguage) {
    var nodes = dialogList.childNodes;
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i].parts.welcome) {
            welcomeList(nodes[i], null);
        }
    }
}

/** copyAnswer sends 'share' and 'play' back here with the answer text: on to that answer. */
function exec(text, action, args) {
    var nodes = dialogList.childNodes;
    for (var i = nodes.length - 1; i >= 0; i--) {
        if (nodes[i].getAttribute('data-type') === 'WidgetViaFlyAnswerView' && nodes[i].data.answerText === text) {
            return callCore(nodes[i].getAttribute('data-key'), action, args);
        }
    }
    return null;
}

function showProgressBar(key) {
    setState(blockOf(key), '准备播放…');
}

function dismissProgressBar(key) {
    setState(blockOf(key), '');
}

function showPlayImg(frame, key) {
    setState(blockOf(key), '播放中' + ['.', '..', '...'][frame]);
}

/* Native web cards lie over their block: placed by addWeb/addWeb2, moved by refreshWeb. */

function webPlace(block) {
    var area = block.parts.web;
    var ratio = window.devicePixelRatio;
    var x = 0;
    var y = 0;
    for (var e = area; e; e = e.offsetParent) {
        x += e.offsetLeft;
        y += e.offsetTop;
    }
    return [Math.round(area.offsetWidth * ratio), Math.round(area.offsetHeight * ratio),
        Math.round(x * ratio), Math.round(y * ratio)];
}

function relayoutWebs() {
    var nodes = dialogList.childNodes;
    for (var i = 0; i < nodes.length; i++) {
        var block = nodes[i];
        if (block.parts.web) {
            var place = webPlace(block);
            if (place.join() !== block.parts.place.join()) {
                block.parts.place = place;
                callCore(CONTAINER, 'refreshWeb', place.concat([block.getAttribute('data-key')]));
            }
        }
    }
}

new MutationObserver(relayoutWebs).observe(dialogList, { childList: true, subtree: true, characterData: true });
window.onresize = relayoutWebs;

function webRenderer(action) {
    return function (block, data, key) {
        block.parts.web = line(block);
        block.parts.web.style.height = '360px';
        block.parts.place = webPlace(block);
        callCore(CONTAINER, action, block.parts.place);
    };
}

renderers.WidgetWebviewContainer = webRenderer('addWeb');
renderers.WidgetWebviewContainer2 = webRenderer('addWeb2');

/* ---- Question ---- */

var questionEdit = {
    editing: null,
    /** The edited question is asked again: what followed it goes. */
    deleteDomAfterEdit: function () {
        var block = blockOf(questionEdit.editing);
        if (block) {
            var nodes = dialogList.childNodes;
            for (var i = nodes.length - 1; nodes[i] !== block; i--) {
                dropBlock(nodes[i]);
            }
        }
    },
    editResult: function (domId, text) {
        blockOf(domId).parts.text.textContent = text;
    }
};

renderers.WidgetCustomerQuestionView = function (block, data, key) {
    block.parts.text = line(block, data.questionText);
    if (data.editEnable) {
        button(block, '修改', CONTAINER, 'editQuestion', function () {
            questionEdit.editing = key;
            return [key, block.parts.text.textContent, data.intentType];
        });
    }
};

/* ---- Answer ---- */

function welcomeList(block, showControl) {
    var box = block.parts.welcome;
    var items = block.data.listInfo.welcomeListInfo.showInfo;
    box.textContent = '';
    for (var i = 0; i < items.length; i++) {
        if (!showControl || showControl[i]) {
            button(line(box), items[i].describeFunc + '：' + items[i].describeTitle, CONTAINER, 'singEnter',
                [items[i].foucsID]);
        }
    }
}

renderers.WidgetViaFlyAnswerView = function (block, data, key) {
    line(block, data.answerText);
    if (data.type === 'MSG_PUSH') {
        if (data.linkText) {
            button(block, data.linkText, key, 'openUrl', [data.openUrl, data.id]);
        }
        button(block, '不再提示', key, 'removeMessage', [data.id]);
    }
    if (data.listInfo) {
        block.parts.welcome = line(block);
        welcomeList(block, data.listInfo.welcomeListInfo.showControl);
    }
    if (data.cancelButtonShowTime > 0) {
        block.parts.cancel = button(block, '取消', key, 'cancelTask', []);
    }
    if (data.showShare) {
        block.parts.share = line(block);
        button(block.parts.share, '复制', CONTAINER, 'copyAnswer', ['copy', data.answerText]);
        button(block.parts.share, '重播', CONTAINER, 'copyAnswer', ['play', data.answerText]);
        button(block.parts.share, '分享', CONTAINER, 'copyAnswer', ['share', data.answerText]);
    }
    // A chat answer, or the restaurant answer that found no shop (topic "unknown").
    if (data.focus === 'dialog' || data.topic === 'unknown') {
        button(block, '网页搜索', key, 'searchWeb', []);
    }
    if (data.topic && data.topic.indexOf('笑话') >= 0) {
        button(block, '更多笑话', key, 'openJokingMore', []);
    }
    if (data.showProgressBar) {
        setState(block, '准备播放…');
    }
};

var answerView = {
    dismissAnswerCancelBtn: function () {
        dropPart('cancel');
    },
    removeAnswerShare: function () {
        dropPart('share');
    }
};

/* ---- SMS ---- */

function smsRecipient(data) {
    if (data.hasDefault) {
        return '发给：' + data.contactName + ' ' + data.phoneNumber + (data.location ? '（' + data.location + '）' : '');
    }
    return '发给：' + data.contactNameList.join('、');
}

renderers.WidgetSmsInputView = function (block, data, key) {
    var content = function () {
        return [block.data.smsContent];
    };
    if (data.isMMS) {
        line(block, '彩信');
    }
    block.parts.recipient = line(block, smsRecipient(data));
    if (data.needShowMore) {
        button(block, '选择号码', key, 'selectContact', []);
    }
    button(block, '编辑联系人', key, 'editContacts', content);
    block.parts.content = line(block, '内容：' + data.smsContent);
    button(block, '修改内容', CONTAINER, 'inputEdit', function () {
        return ['message', key, block.data.smsContent, 'text', '请输入短信内容'];
    });
    button(block, '编辑短信', key, 'inputEdit', content);
    button(block, '停止语音', key, 'stopVoiceInteraction', []);
    if (!smsView.imeRemoved) {
        block.parts.ime = button(block, '灵犀输入法', key, 'selectIme', []);
    }
    button(block, '发送', key, 'smsSend', content);
    button(block, '取消', key, 'smsCancel', []);
};

var smsView = {
    imeRemoved: false,
    onSmsResult: function (text, key, editType) {
        var block = blockOf(key);
        block.data.smsContent = text;
        block.parts.content.textContent = '内容：' + text;
    },
    /** The edit was cancelled: the text stays. */
    onSmsCancel: function (key) {
    },
    /** The message is done (sent or given up): no more actions. */
    onSmsFinish: function (done, key) {
        var block = blockOf(key);
        removeButtons(block);
        setState(block, done ? '' : '已取消');
    },
    afterSelectNumber: function (location, number) {
        var block = lastBlock('WidgetSmsInputView');
        block.data.location = location;
        block.data.phoneNumber = number;
        block.parts.recipient.textContent = smsRecipient(block.data);
    },
    removeImeIcon: function () {
        smsView.imeRemoved = true;
        dropPart('ime');
    },
    updateSmsData: function (json) {
        var data = JSON.parse(json);
        fillBlock(blockOf(data.taskHandler), data);
    },
    startRecording: function () {
        setState(lastBlock('WidgetSmsInputView'), '正在录音…');
    },
    stopRecording: function (recorded) {
        var block = lastBlock('WidgetSmsInputView');
        setState(block, '');
        if (recorded === 'true' && !block.parts.replay) {
            block.parts.replay = button(block, '回放录音', block.getAttribute('data-key'), 'replaySmsAudio', []);
        }
    }
};

/* ---- Telephone ---- */

renderers.WidgetPhoneListView = function (block, data, key) {
    line(block, data.phoneViewTitle);
    for (var i = 0; i < data.phoneNumList.length; i++) {
        button(line(block), data.phoneTagList[i] + ' ' + plainNumber(data.phoneNumList[i])
            + (i === data.defaultItem ? '（默认）' : ''), key, 'phoneItemClick', ['phoneItem' + i]);
    }
    button(block, '取消', key, 'cancel', []);
};

renderers.WidgetCallView = function (block, data, key) {
    line(block, '呼叫：' + (data.contactOnlyNum ? '' : data.contactName + ' ') + plainNumber(data.contactPhone));
    button(block, '取消', key, 'cancel', []);
};

renderers.WidgetContactListView = function (block, data, key) {
    for (var i = 0; i < data.contactNameList.length; i++) {
        button(line(block), data.contactNameList[i], key, 'contactItemClick', ['contactItem' + i]);
    }
};

/* ---- Contacts ---- */

renderers.WidgetContactCreateView = function (block, data, key) {
    block.parts.name = line(block, '姓名：' + data.contactName);
    button(block, '修改姓名', CONTAINER, 'inputEdit', function () {
        return ['contacts', key, block.data.contactName, 'name', '请输入姓名'];
    });
    block.parts.number = line(block, '号码：' + data.contactNumber);
    button(block, '修改号码', CONTAINER, 'inputEdit', function () {
        return ['contacts', key, block.data.contactNumber, 'tel', '请输入号码'];
    });
    button(block, '停止语音', key, 'stopVoiceInteraction', []);
    button(block, '保存', key, 'contactSave', function () {
        return [block.data.contactName, block.data.contactNumber];
    });
    button(block, '取消', key, 'contactCancel', []);
};

var contactCreateView = {
    onContactResult: function (key, text, editType) {
        var block = blockOf(key);
        if (editType === 'tel') {
            block.data.contactNumber = text;
            block.parts.number.textContent = '号码：' + text;
        } else {
            block.data.contactName = text;
            block.parts.name.textContent = '姓名：' + text;
        }
    },
    /** The edit was cancelled: the field stays. */
    onContactCancel: function (key, editType) {
    }
};

renderers.WidgetContactSearchListView = function (block, data, key) {
    line(block, data.contactName);
    var numbers = data.contactTagAndNumberArray;
    for (var i = 0; i < numbers.length; i++) {
        var row = line(block, numbers[i].contactTag + ' ' + plainNumber(numbers[i].contactNumber) + ' ');
        button(row, '呼叫', key, 'select', ['number_left_' + i]);
        if (numbers[i].isMobileNumber) {
            button(row, '短信', key, 'select', ['number_right_' + i]);
        }
    }
};

/* ---- Remind ---- */

renderers.WidgetRemindView = function (block, data, key) {
    line(block, data.tempDate + ' ' + data.tempWeek + ' ' + data.tempTime);
    line(block, data.tempContent);
    button(block, '编辑', key, 'jumpToRemindEdit', []);
    button(block, '删除提醒', key, 'deleteRemind', []);
    button(block, '跳过', key, 'skipRemind', []);
};

var remindView = {
    updateRemindView: function (json) {
        var data = JSON.parse(json);
        fillBlock(blockOf(data.taskHandler), data);
    }
};

renderers.WidgetRemindConfirmView = function (block, data, key) {
    for (var i = 0; i < data.array.length; i++) {
        button(line(block), data.array[i], key, 'select', [String(i)]);
    }
};

/* ---- Errors ---- */

var errorButtons = {
    no_network_access: ['设置网络', 'no_network_access'],
    network_access_overtime: ['重试', 'network_access_overtime'],
    goto_language_activity: ['去设置', 'goto_language_activity'],
    dialog_error_tip: ['重新说', 'speak_nothing']
};

renderers.NetErrorView = function (block, data, key) {
    var action = errorButtons[data.errorType];
    line(block, data.errorText);
    button(block, action[0], data.realTaskHandler, action[1], []);
};

/* ---- Apps ---- */

renderers.WidgetAppLocalSearchView = function (block, data, key) {
    for (var i = 0; i < data.appList.length; i++) {
        button(line(block), data.appList[i].appName, key, 'intentApplication', ['appItem' + i]);
    }
    button(block, '取消', key, 'cancel', []);
};

// ---- media: music, news, Sohu news, movies, cinemas (fragment 14B; uses only the core API) ----

// Milliseconds as m:ss.
function mediaTime(ms) {
    var s = Math.floor((ms || 0) / 1000);
    return Math.floor(s / 60) + ':' + (s % 60 < 10 ? '0' : '') + (s % 60);
}

// Player states (MusicPlayState + "ERROR", news/Sohu PlayerState) as a short text.
var mediaStates = {
    READY: '已停止', REQUESTING: '请求中', PLAYING: '播放中', PAUSED: '已暂停', ERROR: '播放出错',
    play: '播放中', pause: '已暂停', loading: '加载中', loading_faile: '加载失败',
    last_over: '已是第一条', next_over: '没有更多了', play_faile: '播放失败', all_play_over: '全部播放完毕'
};

function mediaState(state) {
    return mediaStates[state] || state;
}

// ---- music: WidgetMusicView / MusicMmpComponents ----

// One row per song: tap the name to play (playMusic reads "music<index>"), and the three
// per-song actions, which read the playlist position as a string.
function mediaMusicRows(box, items, key) {
    box.textContent = '';
    for (var i = 0; i < items.length; i++) {
        var it = items[i];
        var row = line(box);
        button(row, (i + 1) + '. ' + (it.musicName || '') + ' - ' + (it.musicSinger || '')
                + (it.musicSource ? ' (' + it.musicSource + ')' : ''), key, 'playMusic', ['music' + i]);
        button(row, '下载歌曲', key, 'downloadSong', [String(i)]);
        button(row, '下载铃声', key, 'downloadRinging', [String(i)]);
        button(row, '设为彩铃', key, 'setAsPolyphonicRingtone', [String(i)]);
    }
}

renderers.WidgetMusicView = function (block, data, key) {
    block.mediaItems = data.musicItems || [];
    block.mediaRows = el(block, 'div');
    mediaMusicRows(block.mediaRows, block.mediaItems, key);
    button(block, '暂停', key, 'pauseMusic', []);
    button(block, '继续', key, 'resumemusic', []);
    button(block, '更多音乐', key, 'clickmore', []);
    el(block, 'button', '当前歌曲').onclick = function () {
        var r = callCore(key, 'getCurMusicInfo', []);
        var m = r && r.message;
        setState(block, m && m.musicName ? m.musicName + ' - ' + m.musicSinger + ' ' + mediaState(m.state) : '');
    };
};

// Called by MusicResultHandler on the newest music list.
var musicView = {
    block: function () {
        return lastBlock('WidgetMusicView');
    },
    // songs found nothing: the old list goes
    removeOldMusicView: function () {
        var b = musicView.block();
        if (b) {
            b.parentNode.removeChild(b);
        }
    },
    updateMusicBuffer: function (percent) {
        setState(musicView.block(), '缓冲 ' + percent + '%');
    },
    showWapMusicBufferPercent: function (percent) {
        musicView.updateMusicBuffer(percent);
    },
    // playback began for the song with this id
    javacallbackMusicSource: function (songId) {
        setState(musicView.block(), '开始播放');
    },
    updateMusicState: function (state, index) {
        var b = musicView.block();
        if (b) {
            var it = b.mediaItems[index];
            setState(b, mediaState(state) + (it ? '：' + (index + 1) + '. ' + it.musicName : ''));
        }
    },
    updateWapMusicState: function (state, singer, name) {
        setState(musicView.block(), mediaState(state) + '：' + name + ' - ' + singer);
    },
    // position and length of the playing song, in milliseconds
    updateMusicShow: function (position, duration) {
        setState(musicView.block(), mediaTime(position) + ' / ' + mediaTime(duration));
    },
    showWapMusicTime: function (position, duration) {
        musicView.updateMusicShow(position, duration);
    },
    // the whole playlist after "more songs" were fetched
    getMoreMusicInformation: function (data) {
        var b = musicView.block();
        if (b) {
            b.mediaItems = data.musicItems || [];
            mediaMusicRows(b.mediaRows, b.mediaItems, b.getAttribute('data-key'));
        }
    },
    judgeNetworkWifi: function (isWifi) {
        setState(musicView.block(), isWifi ? 'WLAN网络' : '非WLAN网络，播放将消耗流量');
    }
};

// ---- news: news/WidgetNewsView / NewsMmpComponents ----

renderers.WidgetNewsView = function (block, data, key) {
    line(block, '新闻');
    block.mediaText = line(block);
    block.mediaSource = line(block);
    button(block, '播放', key, 'play', []);
    button(block, '暂停', key, 'pause', []);
    button(block, '上一条', key, 'playLastItem', []);
    button(block, '下一条', key, 'playNextItem', []);
};

var newsView = {
    // newsView.update('play','Title。Body','Source','','<view key>')
    update: function (state, content, source, des, key) {
        var b = blockOf(key);
        if (b) {
            b.mediaText.textContent = content;
            b.mediaSource.textContent = source;
            setState(b, mediaState(state) + (des ? ' ' + des : ''));
        }
    }
};

// ---- Sohu news: WidgetSohuNewsView / SohuNewsMmpComponents ----

// One page of news (at most 5); lookDetail reads the position on the current page as a string.
function mediaSohuRows(box, items, key) {
    box.textContent = '';
    for (var i = 0; i < items.length && i < 5; i++) {
        var row = line(box);
        button(row, items[i].newsTitle || '', key, 'lookDetail', [String(i)]);
        line(row, items[i].newsBrief);
    }
}

renderers.WidgetSohuNewsView = function (block, data, key) {
    line(block, data.sohuNewsTitle);
    block.mediaPage = line(block);
    block.mediaRows = el(block, 'div');
    mediaSohuRows(block.mediaRows, data.sohuNewsItems || [], key);
    button(block, '播放', key, 'play', []);
    button(block, '暂停', key, 'pause', []);
    button(block, '上一页', key, 'playLastFirstItem', []);
    button(block, '下一页', key, 'playNextFirstItem', []);
    button(block, '重新加载', key, 'refreshPrepareData', []);
    button(block, '分享', key, 'share', []);
    button(block, data.clientText || '新闻客户端', key, 'downloadClient', []);
};

var sohuNewsView = {
    // sohuNewsView.update('loading_faile','false','<view key>'); for loading_faile the text is
    // "false" (no network) or "true" (connection timed out)
    update: function (state, des, key) {
        var b = blockOf(key);
        if (b) {
            if (state === 'loading_faile') {
                des = des === 'false' ? '无网络' : des === 'true' ? '联网超时' : des;
            }
            setState(b, mediaState(state) + (des ? ' ' + des : ''));
        }
    },
    // the page now played: {"newsListLength":..,"sohuNewsItems":[..],"pageIndex":..}
    onRefreshCurView: function (data) {
        var b = lastBlock('WidgetSohuNewsView');
        if (b) {
            b.mediaPage.textContent = '第' + data.pageIndex + '页';
            mediaSohuRows(b.mediaRows, data.sohuNewsItems || [], b.getAttribute('data-key'));
        }
    }
};

// ---- pages from the server (movies, cinemas) ----

// A list with a "more" button asking loadNext*ServerPage for the next server page, as
// [cmd, dataSourceId, dataSourceName, pageIndex]; page answers add rows through mediaMore.
function mediaPaged(block, key, title, cmd, action, sec, addRows) {
    var box = el(block, 'div');
    line(box, title);
    var p = { rows: el(box, 'div'), add: addRows };
    p.add(p.rows, sec);
    p.more = button(box, '更多', key, action, function () {
        mediaPending[action] = key;
        callCore(key, 'statistic', ['PAGGING_CLICKED']);
        return [cmd, String(sec.dataSourceId || ''), String(sec.dataSourceName || ''), String(p.cur + 1)];
    });
    mediaPages(p, sec);
    return p;
}

// Takes the server page numbers of an answer; the button goes after the last page.
function mediaPages(p, sec) {
    p.cur = parseInt(sec.currentServerPage, 10) || 1;
    if (p.cur >= (parseInt(sec.totalServerPages, 10) || 0) && p.more.parentNode) {
        p.more.parentNode.removeChild(p.more);
    }
}

function mediaMore(p, sec) {
    p.add(p.rows, sec);
    mediaPages(p, sec);
}

// key of the block whose "more" was tapped last, per action
var mediaPending = {};

function mediaPendingBlock(action, type) {
    return blockOf(mediaPending[action]) || lastBlock(type);
}

// ---- movies: WidgetVideoView / VideoMMPComponents ----

function mediaMovieRows(box, sec, key) {
    var movies = sec.movies || [];
    for (var i = 0; i < movies.length; i++) {
        var url = movies[i].detailUrl;
        button(line(box), movies[i].name + '  ' + movies[i].releaseDate + '  评分 ' + movies[i].grade,
                key, 'launcherFilm', mediaStat(key, 'ITEMS_CLICKED', [url]));
    }
}

// args of a tap that also sends its statistic event
function mediaStat(key, stat, args) {
    return function () {
        callCore(key, 'statistic', [stat]);
        return args;
    };
}

// nowplaying and coming are the lists' data types in the server's answer, used as the page cmd
var mediaMovieLists = [['nowplaying', '正在上映'], ['coming', '即将上映']];

renderers.WidgetVideoView = function (block, data, key) {
    var d = data.data || {};
    if (data.queryType === 'specificQuery') {
        line(block, d.name);
        line(block, '上映：' + d.releaseDate + '  评分：' + d.grade);
        line(block, '导演：' + d.director);
        line(block, '主演：' + String(d.actors || '').split(',,').join('、'));
        line(block, d.info);
        button(block, '详情', key, 'launcherFilm', mediaStat(key, 'DETAILS_CLICKED', [d.detailUrl]));
        button(block, '短评 ' + d.shotComment, key, 'launcherShotComment',
                mediaStat(key, 'SHOTCOMMENT_CLICKED', [d.shotCommentUrl]));
        button(block, '影评 ' + d.comment, key, 'launcherMovieContent',
                mediaStat(key, 'COMMENT_CLICKED', [d.commentUrl]));
        return;
    }
    block.mediaLists = {};
    for (var i = 0; i < mediaMovieLists.length; i++) {
        var cmd = mediaMovieLists[i][0];
        if (d[cmd]) {
            block.mediaLists[cmd] = mediaPaged(block, key, mediaMovieLists[i][1], cmd, 'loadNextServerPage',
                    d[cmd], function (box, sec) {
                        mediaMovieRows(box, sec, key);
                    });
        }
    }
};

var movieView = {
    block: function () {
        return mediaPendingBlock('loadNextServerPage', 'WidgetVideoView');
    },
    // the next server page, as the JSON text of a new WidgetVideoView
    callbackJsWithData: function (json) {
        var b = movieView.block();
        var d = JSON.parse(json).data || {};
        if (b && b.mediaLists) {
            setState(b, '');
            for (var i = 0; i < mediaMovieLists.length; i++) {
                var p = b.mediaLists[mediaMovieLists[i][0]];
                if (p && d[mediaMovieLists[i][0]]) {
                    mediaMore(p, d[mediaMovieLists[i][0]]);
                }
            }
        }
    },
    netError: function (cmd) {
        setState(movieView.block(), '网络错误，请重试');
    },
    networkOpened: function (cmd) {
        setState(movieView.block(), '网络已连接');
    },
    // 'true': the page request goes out; 'false': no network
    updateNetState: function (isOn, cmd) {
        setState(movieView.block(), isOn === 'true' ? '加载中' : '网络不可用');
    }
};

// ---- cinemas: WidgetCinemasView / CinemasMMPComponents ----

function mediaCinemaRows(box, sec, key) {
    var cinemas = sec.cinemas || [];
    for (var i = 0; i < cinemas.length; i++) {
        var row = line(box);
        button(row, cinemas[i].name + '  ' + cinemas[i].distance, key, 'launcherCinema',
                mediaStat(key, 'DETAILS_CLICKED', [cinemas[i].detail_url]));
        line(row, cinemas[i].address);
    }
}

renderers.WidgetCinemasView = function (block, data, key) {
    var d = data.data || {};
    // the answer's recognition type "cinemas" is used as the page cmd
    block.mediaList = mediaPaged(block, key, d.city, 'cinemas', 'loadNextCinemasServerPage', d,
            function (box, sec) {
                mediaCinemaRows(box, sec, key);
            });
};

var cinemasView = {
    block: function () {
        return mediaPendingBlock('loadNextCinemasServerPage', 'WidgetCinemasView');
    },
    // the next server page, as the JSON text of a new WidgetCinemasView
    callbackJsWithCinemaData: function (json) {
        var b = cinemasView.block();
        if (b && b.mediaList) {
            setState(b, '');
            mediaMore(b.mediaList, JSON.parse(json).data || {});
        }
    },
    cinemasNetError: function () {
        setState(cinemasView.block(), '网络错误，请重试');
    },
    cinemasNetworkOpened: function () {
        setState(cinemasView.block(), '网络已连接');
    },
    // 'true': the page request goes out; 'false': no network
    updateCinemasNetState: function (isOn, cmd) {
        setState(cinemasView.block(), isOn === 'true' ? '加载中' : '网络不可用');
    }
};

/* ---- query.js: weather, stock, restaurant, motor violation, driver points, message push ---- */

function queryText(v) {
    return v === undefined || v === null ? '' : String(v);
}

/* The non-empty values joined by a space. */
function queryJoin(parts) {
    var out = [];
    for (var i = 0; i < parts.length; i++) {
        var t = queryText(parts[i]);
        if (t !== '') {
            out.push(t);
        }
    }
    return out.join(' ');
}

/* A line only when there is text for it. */
function queryLine(block, text) {
    if (text !== '') {
        line(block, text);
    }
}

function queryLabelled(block, label, value) {
    var t = queryText(value);
    if (t !== '') {
        line(block, label + '：' + t);
    }
}

function queryRange(low, high) {
    low = queryText(low);
    high = queryText(high);
    return low !== '' && high !== '' ? low + '~' + high : low + high;
}

/* ---- weather (WeatherMmpComponents: share, replay) ---- */
/* The JSON's names are shifted from what they hold: highTemp is the weather text, humidity the
   wind, wind the tip; lowTemp~temperature is the temperature range. */
renderers.WidgetWeatherView = function (block, data, key) {
    var days = data.weathers || [];
    queryLine(block, queryJoin([data.city, data.target_day]));
    if (days.length > 0) {
        queryLine(block, queryJoin([data.target_highTemp, queryRange(data.target_lowTemp, data.target_temperature),
            data.target_humidity]));
        queryLine(block, queryText(data.target_wind));
        queryLine(block, queryText(data.target_description));
    }
    for (var i = 0; i < days.length; i++) {
        var d = days[i];
        queryLine(block, queryJoin([d.weekTv, d.highTemp, queryRange(d.lowTemp, d.temperature), d.humidity]));
    }
    queryLine(block, queryText(data.updateTime));
    button(block, '分享', key, 'share', []);
    button(block, '重播', key, 'replay', []);
};

/* ---- stock (StockMMPComponents: share, replay) ---- */
renderers.WidgetStockView = function (block, data, key) {
    queryLine(block, queryJoin([data.stockName, data.stockCode]));
    queryLine(block, queryJoin([data.currentPrice, data.riseValue, data.riseRate]));
    queryLabelled(block, '今开', data.openningPrice);
    queryLabelled(block, '最高', data.highPrice);
    queryLabelled(block, '昨收', data.yestadayPrice);
    queryLabelled(block, '最低', data.lowPrice);
    queryLine(block, queryText(data.updateTime));
    button(block, '分享', key, 'share', []);
    button(block, '重播', key, 'replay', []);
};

/* ---- restaurant (RestaurantMMPComponents: share, launcherResult ["item_<index>"], gotoBrowser) ---- */
renderers.WidgetRestaurantView = function (block, data, key) {
    var items = data.reataurantItems || [];
    queryLine(block, queryText(data.reataurantKind));
    for (var i = 0; i < items.length; i++) {
        var s = items[i];
        var star = s.restaurantStarLevel > 0 ? s.restaurantStarLevel + '星' : '';
        button(block, queryJoin([s.reataurantName, s.restaurantAddress, star, s.reataurantAvgPrice]),
            key, 'launcherResult', ['item_' + i]);
    }
    /* At most 5 shops are sent; exec takes index 5 (its maxShowItems) as the "more" entry. */
    if (data.reataurantListLength > 5) {
        button(block, '更多', key, 'launcherResult', ['item_5']);
    }
    if (data.cmFlag) {
        button(block, '其他来源', key, 'gotoBrowser', []);
    }
    button(block, '分享', key, 'share', []);
};

/* ---- query forms: fields edited through the container's inputEdit dialog; a field's value is
   kept in block.data and its button in block.parts, under the field's name ---- */
function queryShowField(block, name) {
    var f = block.parts[name];
    f.textContent = f.label + '：' + queryText(block.data[name]);
}

/* A tap opens the edit dialog: inputEdit [focus, key, oldText, editType, hint]; the container
   answers with onVehicleResult/onEditResult(key, text, editType), editType being the field name. */
function queryEditField(block, name, label, focus, hint) {
    block.parts[name] = button(block, label, CONTAINER, 'inputEdit', function () {
        return [focus, block.getAttribute('data-key'), queryText(block.data[name]), name, hint];
    });
    block.parts[name].label = label;
    queryShowField(block, name);
}

function queryEditResult(key, text, editType) {
    var block = blockOf(key);
    if (block && block.parts[editType] && block.parts[editType].label) {
        block.data[editType] = queryText(text);
        queryShowField(block, editType);
    }
}

/* The "remember" flag sent with the query; only the page holds it. Returns its reader. */
function queryRememberButton(block) {
    var remember = true;
    var b = el(block, 'button');
    function show() {
        b.textContent = '记住信息：' + (remember ? '是' : '否');
    }
    show();
    b.onclick = function () {
        remember = !remember;
        show();
    };
    return function () {
        return remember;
    };
}

/* ---- motor violation (MotorViolationMmpComponents: isQueryMotorSuccess [number, engineNumber,
   "true"|"false"], openVehicleNotice ["true"|"false"], searchOtherMotor, searchDriverPoint, showMore) ---- */
renderers.WidgetMotorViolationView = function (block, data, key) {
    queryEditField(block, 'vehicleNumber', '车牌号', 'motor_violation', '请输入车牌号');
    queryEditField(block, 'engineNumber', '发动机号', 'motor_violation', '请输入发动机号');
    var remember = queryRememberButton(block);
    button(block, '查询', key, 'isQueryMotorSuccess', function () {
        setState(block, '正在查询…');
        return [queryText(block.data.vehicleNumber), queryText(block.data.engineNumber), String(remember())];
    });
    button(block, '查询驾驶证积分', key, 'searchDriverPoint', []);
};

renderers.WidgetMotorViolationResultView = function (block, data, key) {
    var items = data.violationItems || [];
    var remind = data.isRemindOpen === true;
    queryLine(block, queryJoin([data.vehicleNumber, '违章' + queryText(data.violationListLength) + '条']));
    for (var i = 0; i < items.length; i++) {
        queryLine(block, queryJoin([items[i].violationTime, items[i].violationPlace, items[i].violationCause]));
    }
    if (items.length > 0) {
        button(block, '查看详情', key, 'showMore', []);
    }
    var r = el(block, 'button');
    function show() {
        r.textContent = '违章提醒：' + (remind ? '开' : '关');
    }
    show();
    r.onclick = function () {
        remind = !remind;
        show();
        callCore(key, 'openVehicleNotice', [String(remind)]);
    };
    button(block, '查询其他车辆', key, 'searchOtherMotor', []);
    button(block, '查询驾驶证积分', key, 'searchDriverPoint', []);
};

/* Steps of ViolationQueryHandler/MotorViolationMmpComponents/MotorViolationResultHandler:
   1 result shown, 2 no data, 3 no network, 4 network or server error, 5 result received. */
var QUERY_VIOLATION_STATES = { 1: '', 2: '未查询到结果', 3: '网络不可用', 4: '网络或服务器错误', 5: '' };

var vehicleQueryView = {
    refreshViolationSearchShow: function (step) {
        setState(lastBlock('WidgetMotorViolationView'), queryText(QUERY_VIOLATION_STATES[step]));
    },
    onViolationSearchFail: function (description) {
        setState(lastBlock('WidgetMotorViolationView'), queryText(description));
    },
    onVehicleResult: function (key, text, editType) {
        queryEditResult(key, text, editType);
    },
    onVehicleCancel: function (key, editType) {
        /* the field keeps its text */
    }
};

/* ---- driver points (DriverPointQueryView: any action but stopRequest queries with
   [name, license, remember(boolean)]; stopRequest. DriverPointResultView: queryOther, any other
   action a vehicle query) ---- */
renderers.DriverPointQueryView = function (block, data, key) {
    queryEditField(block, 'driverName', '驾驶员姓名', 'driver_point', '请输入驾驶员姓名');
    queryEditField(block, 'licenseNo', '驾驶证号', 'driver_point', '请输入驾驶证号');
    var remember = queryRememberButton(block);
    button(block, '查询', key, 'query', function () {
        setState(block, '正在查询…');
        return [queryText(block.data.driverName), queryText(block.data.licenseNo), remember()];
    });
    button(block, '停止', key, 'stopRequest', function () {
        setState(block, '');
        return [];
    });
};

renderers.DriverPointResultView = function (block, data, key) {
    queryLabelled(block, '驾驶员姓名', data.name);
    queryLabelled(block, '驾驶证号', data.license);
    queryLabelled(block, '驾驶证状态', data.status);
    queryLabelled(block, '换证时间', data.period);
    queryLabelled(block, '初次领证时间', data.obtainTime);
    queryLabelled(block, '累计记分周期', data.clearTime);
    queryLabelled(block, '最新累积记分', data.total);
    queryLabelled(block, '满12分次数', data.reach12Time);
    queryLabelled(block, '准驾车型', data.motortype);
    queryLabelled(block, '科目三考试时间', data.examTime);
    button(block, '查询其他驾驶员', key, 'queryOther', []);
    button(block, '查询车辆违章', key, 'queryVehicle', []);
};

var driverPointQueryView = {
    updateErrorState: function (message) {
        setState(lastBlock('DriverPointQueryView'), queryText(message));
    },
    onEditResult: function (key, text, editType) {
        queryEditResult(key, text, editType);
    },
    onEditCancel: function (key, editType) {
        /* the field keeps its text */
    }
};

/* ---- message push: the push is an answer block (WidgetViaFlyAnswerView, type MSG_PUSH) showing
   its text; the page shows no pictures, so a loaded or failed picture changes nothing. ---- */
var messagePushView = {
    reloadMessagePushPic: function (status, path) {
    }
};
