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
